/*
 * Hosts the game's drawing surface and the render thread, and gives scenes shared helpers for
 * outlined text, buttons and the sound HUD. Touch events arrive on the UI thread through
 * onTouchEvent and wait in pendingEvents until processEvents hands them to game.scene; both
 * methods lock the view. surfaceChanged starts a GameThread and surfaceDestroyed stops it and
 * waits for it to end, with surfaceLost tracking whether a surface exists. The text paints are
 * built on first use from textSize, and bannerSize grows one pixel per advance call until it
 * reaches ScreenLayout.bannerHeight.
 */
package com.alleto.pearl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.graphics.sprite.Sprite;

import java.util.ArrayList;

public class GameView extends SurfaceView implements SurfaceHolder.Callback  {
	  /**
	   * Read only when the paints are first built, so a later change has no effect on paints that
	   * already exist.
	   */
	  int textSize;

	public int hintTime;
	public int spriteHeight;
	public int digitHeight;
	public long frameTime;
	public ArrayList<TouchEvent> pendingEvents=new ArrayList<TouchEvent>();
	/**
	 * Starts true, turns false in surfaceCreated and true again in surfaceDestroyed.
	 */
	public boolean surfaceLost=true;

	private MediaPlayer player;
	public boolean hasCursor=false;
	public int cursorX;
	public long lastTime;
	public int cursorY;
	public long startTime;
	
	public int padding;
	public int margin;
	private int pressY;
	private int pressX;
	Paint fillPaint=null;
	Paint strokePaint=null;
	private SurfaceHolder holder;
	boolean ready=false;
	/**
	 * Current banner strip height handed to the background drawing; it only grows, through
	 * advance.
	 */
	int bannerSize=0;
	public boolean musicPending=false;

	
	  private Paint paint;

	/**
	 * The white stroke paint is drawn under the bold fill to give text an outline; its width is
	 * textSize/8 in integer division, so a textSize of 40 gives 5 and any textSize below 8 gives
	 * 0.
	 */
	private void initPaints() {
		fillPaint = new Paint();
		fillPaint.setColor(0xFF4C79A6);
		fillPaint.setTextSize(this.textSize);
		fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
		fillPaint.setAntiAlias(true);
		strokePaint = new Paint();
		strokePaint.setColor(0xFFFFFFFF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(this.textSize/8);
		strokePaint.setTextSize(this.textSize);		strokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		strokePaint.setAntiAlias(true);
	}

	private AppState game;

	public Sprite[] sprites;
	public Sprite[] tileSprites;
	public DigitFont digitFont;
    public GameThread gameThread;
	public NumberRenderer numberRenderer;
	public GameView(Context context,AppState game,int surfaceType) {
		super(context);
		this.game=game;
		// The game gets its view reference before anything else is set up.
		game.setGameView(this);
		
		holder = getHolder();
		 // Surface type 1 asks for a 32-bit RGBA surface; any exception leaves the holder's
		 // default format.
		 if(surfaceType== 1)
		 {
			 try {

				 {holder.setFormat(PixelFormat.RGBA_8888);}
			 } catch (Exception e) {}
		 }
		 
		// Registering the callback lets the surface lifecycle start and stop the render thread.
		holder.addCallback(this);
		 paint = new Paint();
	     paint.setDither(true);
	     game.soundPlayer=new SoundPlayer(game);
	     ready=false;
	
	     
	}


	/**
	 * Adds one pixel of banner strip per call up to bannerHeight. It stays put while bannerHeight
	 * is 0 or less.
	 */
	public void advance(boolean increment) {

		if(increment)
		if(ScreenLayout.bannerHeight>0)
		if(this.bannerSize<ScreenLayout.bannerHeight )
			bannerSize++;
	}


	/**
	 * A Java Thread can run only once, so a finished thread is replaced by a new one; nothing
	 * happens while the current thread is still running.
	 */
	public synchronized void startThread() {

		if( gameThread==null||!gameThread.isRunning())
		{
			game.gameView=this;
			if(gameThread!=null)
				gameThread=null;
	    gameThread = new GameThread(this,game);
		gameThread.setRunning(true);
		gameThread.start();
		}


	}
	public int textWidth(String text)
	{
		if(fillPaint==null)
			initPaints();
	        	    	// Measured with the outlined paint plus one pixel, so the width covers the
	        	    	// stroke; null text counts as width 0.
	        	    	return text!=null?1+(int)strokePaint.measureText(text):0;
	    
	}

	void drawSprite(Canvas canvas, float x, float y, boolean computeHitRegions, int index, boolean highlight) {

		Sprite menuSprite=sprites[index];
		drawButton(canvas,(int)x,(int)y,computeHitRegions,menuSprite,highlight);
	}

	void drawSpriteAt(Canvas canvas,int x,int y, boolean computeHitRegions, int index,boolean highlight) {

		Sprite menuSprite=sprites[index];
		drawButton(canvas, x, y, computeHitRegions, menuSprite, highlight);
	}

	/**
	 * Draws the backing sprite (sprites[8] when highlighted, otherwise sprites[7]) centred at x,y,
	 * then the icon on top, shifted left by 1/64 of the backing width. The hit region is the
	 * backing bounds, so a 128×64 backing at (200,100) gives the box (136,68) to (264,132).
	 */
	void drawButton(Canvas canvas, int x, int y, boolean computeHitRegions, Sprite menuSprite, boolean highlight) {
		if(highlight)
			sprites[8].drawCentered(canvas, x, y);
		else
			sprites[7].drawCentered(canvas, x, y);
		
		if(computeHitRegions)
		game.scene.addHitRegion(x-sprites[7].getWidth()/2,
				y-sprites[7].getHeight()/2,
				x+sprites[7].getWidth()/2,
				y+sprites[7].getHeight()/2);
		menuSprite.drawCentered(canvas, x-sprites[7].getWidth()/64, y);
	}

	/**
	 * Places the sound icon (sprites[1] while sound is on, else sprites[0]) at the top right,
	 * inset by width/36 from the right edge and width/48 from the top. Its hit region is padded by
	 * width/24 on each side and height/40 above and below. The vertical extent uses the icon width
	 * rather than its height. When ready is set, the hint hand is drawn at the region's lower-left
	 * corner.
	 */
	void drawHud(Canvas canvas, boolean computeHitRegions, boolean ready)
	{
		int width=canvas.getWidth();
		int height=canvas.getHeight();
		Sprite menuSprite=sprites[game.soundOn?1:0];
		
		int x=canvas.getWidth()-menuSprite.getWidth()-width/36;
		int y=width/48;
		menuSprite.draw(canvas, x, y);
		if(computeHitRegions)
		game.scene.addHitRegion(x-width/24,
				y-height/40,
				x+menuSprite.getWidth()+width/24,
				y+menuSprite.getWidth()+height/40 );
		if(ready)
		game.hintHand.drawAnimated(canvas, x-width/24, y+menuSprite.getWidth()+height/40, "sound", 0, false, false);
	}
	
    public void drawText(Canvas canvas, float x, float y, String text) {
    if(fillPaint==null)
    initPaints();
    // The outline is drawn first so the fill ends up on top of it.
    canvas.drawText(text, x, y, strokePaint);
    canvas.drawText(text, x, y, fillPaint);
		
	}
    
    public void drawTextCentered(Canvas canvas, float x, float y,
            String text) {
	// The half width is an integer, so an odd width shifts the text half a pixel to the right.
	drawText(canvas, x-textWidth(text)/2, y, text);	
	}
    
    public int lineHeight()
    {
    	if(fillPaint==null)
    		initPaints();
    	// ascent() is negative, so negating it gives the height above the baseline, plus the
    	// stroke width.
    	return 	(int)( -this.strokePaint.ascent()+ (this.textSize/8));
    }
    public int fontHeight()
    {
    	if(fillPaint==null)
    		initPaints();
    	// Text size plus a quarter of textSize as spacing.
    	return 	(int)this.strokePaint.getTextSize()+(this.textSize/4);
    }
  	
	/**
	 * Drains the queue oldest first. A null entry stops the loop and stays at the head. Release
	 * taps at that point and clears the cursor and lastPress. Press records lastPress so that each
	 * later move passes both the press and the current move to onScroll. Any other action only
	 * moves the cursor.
	 */
	public  synchronized void processEvents() {
		while(pendingEvents.size()>0)
		{
			if(pendingEvents.get(0)==null)
				break;
			TouchEvent action=pendingEvents.remove(0);
			
			int actionCode=action.getAction();
			
			switch(actionCode)
			{
			case MotionEvent.ACTION_UP:
				pressX=(int)action.getX();
				pressY=(int)action.getY();
				hasCursor=false;
				game.scene.onTap(pressX,pressY);
				lastPress=null;
			break;
			
			case  MotionEvent.ACTION_DOWN:
				cursorX=(int)action.getX();
				cursorY=(int)action.getY();	
				hasCursor=true;
				lastPress=action;
				game.scene.onPointerDown(cursorX,cursorY,action);
				break;				
			case MotionEvent.ACTION_MOVE:
				cursorX=(int)action.getX();
				cursorY=(int)action.getY();
				hasCursor=true;
				game.scene.onScroll(lastPress, action,ScreenLayout.screenWidth, ScreenLayout.screenHeight);
				break;	
			default:
				cursorX=(int)action.getX();
				cursorY=(int)action.getY();
				hasCursor=true;
				break;
			}


		}
		
	}
	boolean paused;
	/**
	 * Integer.MIN_VALUE means that no sound is active; stopSound resets it to that.
	 */
	int activeSound=Integer.MIN_VALUE;
	public void ensureSound()
	{
		if(game.soundOn)
			return;

	}
	 /**
	  * Exceptions from stop or release are swallowed, in which case player, playing and
	  * activeSound keep their earlier values.
	  */
	 public void stopSound()
	    {
	    	if(player!=null)
	    		{
	        	try{
	        	player.stop();
	        	player.release();
            	playing=false;
            	player=null;
            	activeSound=Integer.MIN_VALUE;
	        	}
	    		catch(Exception x){}
	    		}
	    }
	boolean playing=false;

	@Override
	protected void onDraw(Canvas canvas) {
		game.scene.render(canvas);
	}

	private TouchEvent lastPress;

	@Override
	public synchronized boolean onTouchEvent(MotionEvent event) {
		int action=event.getAction();
		// This only queues the event, under the same lock as processEvents. Scene handlers run
		// later, when processEvents is called.
		this.pendingEvents.add(new TouchEvent(event.getX(),event.getY(),action));

	return true;

}

	public void resetInput() {
		paused=false;
		hasCursor=false;
	}

	/**
	 * Draws the background with the current banner height, then grows the banner. The logo sprite
	 * is drawn a third of the way down the board area only when hasStarfield is set.
	 */
	public void drawFrame(Canvas canvas, boolean advanceFrame, boolean hasStarfield, boolean canDrawBoard) {
		game.backgroundView.draw(canvas, game, bannerSize);
		advance(advanceFrame);
		if(hasStarfield)

			sprites[14].drawHorizontallyCentered(canvas,ScreenLayout.screenWidth/2,this.boardHeight()/3);

	
	}


	/**
	 * Space left for the board below the logo and margins. For example, screen 1280, banner 100,
	 * logo 200 and margin 40 give 1280-100-200-80-20 = 880. A negative result is clamped to 0.
	 */
	public int boardHeight() {
		int colHeight=ScreenLayout.screenHeight-ScreenLayout.bannerHeight-sprites[14].getHeight()-margin*2-margin/2;
		if(colHeight<0)
			colHeight=0;
		return colHeight;
	}
	
	/**
	 * Called on every surface change; startThread does nothing while the thread is still running.
	 */
	public void surfaceChanged(SurfaceHolder holder2, int format, int width,
			int height) {

		startThread();
	}

	public void surfaceCreated(SurfaceHolder holder2) {
		this.surfaceLost=false;
	}


	/**
	 * Assumes gameThread was set by an earlier surfaceChanged. The join is retried after an
	 * interrupt, so the method returns only once the thread has ended and can no longer draw to
	 * the destroyed surface.
	 */
	public void surfaceDestroyed(SurfaceHolder holder2) {
		  boolean retry = true;
		  this.surfaceLost=true;
    	  gameThread.setRunning(false);
          while (retry) {
              try {
            	  gameThread.join();
                  retry = false;
              } catch (InterruptedException e) {
          
              }
          }
	}

}
