/*
 * Paints the backdrop behind the board and the corner art over it, and animates four Drifter
 * objects. The constructor places the drifters and cuts a thin strip from the top of sprite 5.
 * Each frame, update advances the drifters. draw then paints, in order, the banner strip, sprite 6
 * at the top, copies of the strip, sprite 5, and finally the drifters.
 */
package com.alleto.pearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.sprite.Sprite;

public class BackgroundView {

	private Drifter[] columns;
	private int groundY;
	private Bitmap groundTile;
	
	Paint paint = null;
	
	public BackgroundView(AppState game)
	{
		init(game);
	}
	
	private void init(AppState game)
	{
		columns = new Drifter[4];
		for (int i = 0; i < columns.length; i++)
		{
			// Every drifter starts at mid-width, and drifter i sits at screenHeight/5 +
			// i*(screenHeight/12); on a 1200-pixel-high screen that gives y values 240, 340, 440
			// and 540.
			columns[i] = new Drifter(ScreenLayout.screenWidth / 2, ScreenLayout.screenHeight / 5 + (ScreenLayout.screenHeight / 12) * i);
		}
		
		groundY = game.gameView.sprites[5].getTopCenterColor();
		
		// thin slice of the ground sprite, repeated to fill the gap above it
		groundTile = Bitmap.createBitmap(game.gameView.sprites[5].bitmap, 0, 0, game.gameView.sprites[5].getWidth(), game.gameView.sprites[5].getHeight() / 50);
		paint = new Paint();
		paint.setColor(0xFFFDF6CC);
	}
	
	public void update()
	{
		for (int i = 0; i < columns.length; i++)
		{
			columns[i].update();
		}
	}
	
	public void draw(Canvas canvas, AppState game, int bannerSize)
	{
		if (bannerSize > 0)
		{
			canvas.drawRect(0, ScreenLayout.screenHeight - bannerSize, ScreenLayout.screenWidth, ScreenLayout.screenHeight, paint);
		}
		
		game.gameView.sprites[6].draw(canvas, 0, 0);
		
		int topY = game.gameView.sprites[6].getHeight();
		// bottomY places sprite 5 so that its bottom edge sits just above the banner. The strip
		// copies fill from below sprite 6 down to that line, and the last copy may run past it,
		// but sprite 5 is drawn afterwards and covers the overlap.
		int bottomY = ScreenLayout.screenHeight - game.gameView.sprites[5].getHeight() - bannerSize;
		while (topY < bottomY)
		{
			canvas.drawBitmap(groundTile, 0, topY, Sprite.paint);
			topY += groundTile.getHeight();
		}
		game.gameView.sprites[5].draw(canvas, 0, bottomY);
		
		// draw columns
		for (int i = 0; i < columns.length; i++)
		{
			columns[i].draw(canvas, game);
		}
	}
	
	public void drawOverlay(Canvas canvas, AppState game, int bannerSize, boolean showBanner)
	{
		// The two corner sprites are left out only on wide screens while the banner is shown.
		if (!ScreenLayout.isWideScreen || !showBanner)
		{
			game.gameView.sprites[24].drawAboveBottomLeft(canvas, 0, ScreenLayout.screenHeight);
			game.gameView.sprites[25].drawBottomRight(canvas, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
		}
	}
}
