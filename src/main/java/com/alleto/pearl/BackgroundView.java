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
	
	public BackgroundView(AppState gem)
	{
		init(gem);
	}
	
	private void init(AppState gem)
	{
		columns = new Drifter[4];
		for (int i = 0; i < columns.length; i++)
		{
			// Columns are centred horizontally and stacked a twelfth of the screen height apart,
			// starting at a fifth. For a height of 1200 that gives y = 240, 340, 440 and 540.
			columns[i] = new Drifter(ScreenLayout.screenWidth / 2, ScreenLayout.screenHeight / 5 + (ScreenLayout.screenHeight / 12) * i);
		}
		
		groundY = gem.gameView.sprites[5].getTopCenterColor();
		
		// thin slice of the ground sprite, repeated to fill the gap above it
		groundTile = Bitmap.createBitmap(gem.gameView.sprites[5].bitmap, 0, 0, gem.gameView.sprites[5].getWidth(), gem.gameView.sprites[5].getHeight() / 50);
		paint = new Paint();
		paint.setColor(-133428);
	}
	
	public void update()
	{
		for (int i = 0; i < columns.length; i++)
		{
			columns[i].update();
		}
	}
	
	public void draw(Canvas canvas, AppState gem, int bannerSize)
	{
		// The strip is filled only when space is reserved for a banner. With a bannerSize of zero,
		// nothing is painted there.
		if (bannerSize > 0)
		{
			canvas.drawRect(0, ScreenLayout.screenHeight - bannerSize, ScreenLayout.screenWidth, ScreenLayout.screenHeight, paint);
		}
		
		gem.gameView.sprites[6].draw(canvas, 0, 0);
		
		int topY = gem.gameView.sprites[6].getHeight();
		// The ground sprite sits above the banner strip, so any banner space pushes the whole
		// ground up.
		int bottomY = ScreenLayout.screenHeight - gem.gameView.sprites[5].getHeight() - bannerSize;
		// Slices repeat until they reach the ground. The last one may run past bottomY, but the
		// ground is drawn next and covers it, so that order must stay.
		while (topY < bottomY)
		{
			canvas.drawBitmap(groundTile, 0, topY, Sprite.paint);
			topY += groundTile.getHeight();
		}
		gem.gameView.sprites[5].draw(canvas, 0, bottomY);
		
		// draw columns
		for (int i = 0; i < columns.length; i++)
		{
			columns[i].draw(canvas, gem);
		}
	}
	
	public void drawOverlay(Canvas canvas, AppState gem, int bannerSize, boolean showBanner)
	{
		if (!ScreenLayout.isWideScreen || !showBanner)
		{
			gem.gameView.sprites[24].drawAboveBottomLeft(canvas, 0, ScreenLayout.screenHeight);
			gem.gameView.sprites[25].drawBottomRight(canvas, ScreenLayout.screenWidth, ScreenLayout.screenHeight);
		}
	}
}
