package com.alleto.pearl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

import app.graphics.sprite.Sprite;

/**
 * Results screen showing the player's name, total stars and completed-level count, with a share
 * button that uploads the score. The layout is computed once in the constructor from screen size
 * and sprite heights. Renaming goes through a UI-thread dialog whose save sets nameChanged, and
 * the next update swaps in a new instance so the name width and nameEmpty are measured again.
 * Uploading runs on a background thread, and errors and notices appear as toasts posted through
 * the activity handler.
 */
public class ResultState extends Screen  {
	/** True while a score upload is running. */
	private boolean uploading = false;
    /** Set after a new player name is saved, so that
     * {@link #update()} rebuilds this screen. */
    private boolean nameChanged = false;
	public ResultState(AppState game) {
		super(game);
		backButton=ScreenLayout.createSprite(0, this.game.activity);
		shareButton=ScreenLayout.createSprite(6, this.game.activity);
		nameButton=ScreenLayout.createSprite(7, this.game.activity);
		playButton=ScreenLayout.createSprite(8, this.game.activity);
		buttonMargin=ScreenLayout.screenWidth/32;
		// Free height is shared out as 10% above row 1, 40% between rows 1 and 2, and 20% before
		// row 3. For example, screen 1280, banner 100 and buttons 880 leave 300, so row1Y is 30.
		float buttonHeights=backButton.getHeight()+shareButton.getHeight()+nameButton.getHeight()+playButton.getHeight()+this.game.gameView.sprites[8].getHeight()+this.game.gameView.fontHeight();
		float emptyHeight=ScreenLayout.screenHeight-ScreenLayout.bannerHeight-buttonHeights;
		if(emptyHeight<0)
			emptyHeight=0;
		row1Y=emptyHeight*0.1f;
		row2Y=row1Y+backButton.getHeight()+emptyHeight*0.4f;
		scoreY=row2Y+shareButton.getHeight()+this.game.gameView.lineHeight();
		row3Y=row2Y+shareButton.getHeight()+(this.game.gameView.fontHeight()+emptyHeight*0.2f);
		// Centres the digit row within the name button's height; nameTextY does the same for the
		// play button row.
		nameY=row3Y+(nameButton.getHeight()-DigitFont.digitHeight)/2;
		row4Y=row3Y+nameButton.getHeight();
		nameTextY=row4Y+(playButton.getHeight()-DigitFont.digitHeight)/2;
		playY=row4Y+playButton.getHeight()+row1Y+this.game.gameView.sprites[8].getHeight()/2;
		iconSize=ScreenLayout.screenWidth/24;
		nameWidth=this.game.gameView.textWidth(this.game.saveData.getPlayerName());

		score=this.game.saveData.totalStars();
		// nameEmpty is fixed for this instance; update builds a new one after a rename.
		nameEmpty=(this.game.saveData.getPlayerName().length()<=0);

	}
	private Sprite backButton;
	private Sprite shareButton;
	private int buttonMargin;
	private float scoreY;
	private int nameWidth;
	private int iconSize;
	private float nameTextY;
	private float nameY;
	private float row4Y;
	private Sprite nameButton;
	private float row3Y;
	private Sprite playButton;
	private float row2Y;
	private float row1Y;
	private float playY;
	private int score;
	private boolean nameEmpty;
	private int tick=0;
	
	private void postNameDialog()
	{
		// Dialogs are built on the UI thread through the activity handler; with no handler the tap
		// does nothing.
		if(game.activity.handler!=null)
		game.activity.handler.post(new Runnable() {
            public void run() {
            	showNameDialog();
            }
        });
	}
	/**
	 * The network work runs off the UI thread. failed starts true, so an exception counts as a
	 * failure and shows the error toast. The hash returned by postScore feeds the share link.
	 * uploading is cleared once the thread finishes, whether or not it succeeded.
	 */
	private void uploadScore(final String playerName, final int totalScore, final int saveVersion, final int nLevels,
			final long startTime, final long saveId, final String layoutHint, final Handler handler, final Context activity) {
		uploading = true;
		new Thread() {
			   public void run() {
				   boolean failed=true;
				   try
				   {
					   RemoteRequest er=new RemoteRequest();
					   String md5=er.postScore(playerName, saveId, startTime, totalScore, layoutHint, saveVersion, nLevels);
					   er.openShareLink(playerName, saveId, startTime, layoutHint,md5,game.sceneIndex, handler, activity);
					   failed=er.failed;
				   }
				   catch (Exception e) {}
				   if(failed)
					   showConnectionError(handler,activity);
				   uploading = false;
			   }
		}.start();
		}
		
	/**
	 * Always returns true and marks the game for exit. Music is asked for again only
	 * while the sound is on.
	 */
	public boolean onBack()
	{
		game.exitRequested=true;
		if(game.soundOn)
			game.gameView.musicPending=true;
		return true;
	}
	public void update() {

		game.backgroundView.update();
		// tick drives the name scrolling in render.
		tick++;
		super.resume();
		// After a rename this frame hands over to a new instance built with the saved name.
		if (nameChanged) {
			game.scene=new ResultState(game);
		}
	}

	public boolean onPointerDown(int x, int y, TouchEvent ev) {

		super.onPointerDown(x, y, ev);
		return false;
	}

	public void render(Canvas canvas) {
		boolean computeRegions=!game.scene.hasHitRegions();
		game.gameView.drawFrame(canvas,true, false,true);
		game.backgroundView.drawOverlay(canvas, this.game, game.gameView.bannerSize, false);
		backButton.drawHorizontallyCentered(canvas, ScreenLayout.screenWidth/2, row1Y);
		shareButton.drawHorizontallyCentered(canvas, ScreenLayout.screenWidth/2, row2Y);
		drawScrollingName(canvas, iconSize, (int)scoreY, game.saveData.getPlayerName(), ScreenLayout.screenWidth-iconSize, nameWidth, tick);
		// Region 0 spans the full width from row 2 down to just below the name text.
		if(computeRegions)
		addHitRegion(0, (int) row2Y, ScreenLayout.screenWidth, (int) (scoreY+game.gameView.fontHeight()));
		nameButton.drawRightAligned(canvas, ScreenLayout.screenWidth/2, row3Y);
		game.gameView.digitFont.drawNumberCentered(canvas, ScreenLayout.screenWidth/2+buttonMargin, nameY, score);
		if(score>0)
		{
			playButton.drawRightAligned(canvas, ScreenLayout.screenWidth/2, row4Y);
			game.gameView.digitFont.drawNumberCentered(canvas, ScreenLayout.screenWidth/2+buttonMargin, nameTextY, game.saveData.countCompleted());
		}
		// While an upload runs the share button is hidden, but it is still drawn on a
		// region-recording frame so that region 1 exists.
		if(!uploading||computeRegions)
		game.gameView.drawSprite(canvas,ScreenLayout.screenWidth/2,playY,computeRegions,4,game.gameView.hasCursor&&game.scene.hitTest(game.gameView.cursorX, game.gameView.cursorY)==1);
		
		if(nameEmpty)
			game.hintHand.drawAnimated(canvas,ScreenLayout.screenWidth/2,(int) scoreY, null, 0, false, false);

		game.gameView.drawHud(canvas,computeRegions,game.gameView.ready);
	}

	public boolean onTap(int x, int y) {
		if(!super.pressed)
			return false;
		game.gameView.resetInput();
		int r=super.hitTest(x, y);
		System.out.println(r);
	
		// Checked first because the sound region added last by drawHud also has an index above 0.
		if(r==lastRegionIndex())
		{
			super.toggleSound();
			return true;
		}

		if(r==0)
			postNameDialog();	
		else if(r>0)
		{
			// With no stars there is nothing to share, so a toast explains this and no upload
			// starts.
			if(score<=0){
				game.activity.handler.post(new Runnable() {
		            public void run() {
		            	Toast.makeText(game.activity, R.string.shareLevelInfo, Toast.LENGTH_SHORT).show();
		            }
		        });
				return true;
			}
			if (!uploading) {
				// The layout hint is "F" when ScreenLayout.layoutReady is set, otherwise "T".
				String classicHint= ScreenLayout.layoutReady ? "F" : "T";
				String nm=game.saveData.getPlayerName();
				int tot=game.saveData.totalStars();
				int ver=game.saveData.getFormatVersion();
				int nLev=game.saveData.countCompleted();
				uploadScore(
						nm, tot, ver, nLev,
						game.saveData.startTime, game.saveData.saveId,
						classicHint, game.activity.handler, game.activity);
			}
		}
		else
			onBack();
		
		
		return false;
	}

	/** Draws the name between left and right; a name wider than that scrolls after a short pause. */
	public void drawScrollingName(Canvas canvas, int left, int y, String nameStr, int right, int nameWidth ,int tick){
	// For example, a screen width of 960 gives speed 4 and a 200-pixel pause. A width of 880 and a
	// name of 1000 give a 540-tick-pixel cycle: the name holds still for the first 200, then
	// slides up to 340 pixels left, past its end by a quarter of the width, before restarting.
	int speed=Math.max(1, ScreenLayout.screenWidth/240);
	int px = tick*speed;
	int listWidth=right-left;
	int namePlus=listWidth/4;
	int xStart = 50*speed;
		if (nameWidth>listWidth){
			int rem=px%(nameWidth-listWidth+namePlus+xStart);
			if (rem<xStart){		
				rem = 0;
			} else rem = rem -xStart;
			game.gameView.drawText(canvas,left-rem, y, nameStr);

		} else {
			game.gameView.drawTextCentered(canvas, left+listWidth/2, y, nameStr);
		}		
	}
    /**
     * Not cancelable, so only OK closes it. Appending the saved name places the cursor at its end.
     */
    public void showNameDialog()
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
        builder.setCancelable(false);
        final EditText input = new EditText(game.activity);
        input.setText("");
        input.append(game.saveData.getPlayerName());
        builder.setView(input);
        builder.setTitle(R.string.enterName);
        builder.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() 
        {
            public void onClick(DialogInterface dialog,int which)
            {
        		saveName(input);
            }
        });

        builder.show();

    }
	protected void showConnectionError(final Handler handler, final Context context) {
		// Errors while posting the toast are ignored.
		try{
			if(handler!=null)
		handler.post(new Runnable(){
			public void run() {
	        	Toast.makeText(context, context.getResources().getText(R.string.connectionProblem),Toast.LENGTH_SHORT).show();
			}
		});}catch(Exception e1){}
	}

	/**
	 * The name is trimmed and cut to 30 characters. Write failures are ignored, so the in-memory
	 * name still changes and nameChanged still triggers the rebuild.
	 */
	public void saveName(EditText input) {
        String value = input.getText().toString().trim();
        if(value.length()>30)
        	value=value.substring(0, 30);
        game.saveData.playerName = value;
        try {
        	game.saveData.writeSave(game.context);
		} catch (Exception e) {
		}
        nameChanged = true;
	}

}
