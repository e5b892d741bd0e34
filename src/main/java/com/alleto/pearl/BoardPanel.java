/*
 * Lays out and draws the puzzle grid, the target pattern and the hint row, and maps touches to
 * grid cells. The constructor only stores the dimensions, so setup must run before any draw or
 * cellAt call. setup derives the cell size, origins, the cross-shaped cell marker and the hint
 * positions from sprite sizes. Each frame, drawAll paints the background, the frame and the hint
 * row, and drawBoard paints the title, timer, markers, live tiles and target tiles. Paints,
 * sprites, tiles and game are transient and are rebuilt or reassigned by setup.
 */
package com.alleto.pearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.graphics.sprite.Sprite;

import java.io.Serializable;

public class BoardPanel implements Serializable {
	
	private int cols, rows;
	public int cellSize;
	public float originX;
	public int originY;
	
	private int hintY;
	private int hintTextY;
	
	private float itemsX;
	private transient Tile[] items;
	
	private transient Paint gridPaint;
	private transient Sprite cellImage;
	private transient AppState game;

	private void drawHint(Canvas canvas)
	{
		// x centres a row five cells wide; the int subtraction and division happen before the
		// float conversion.
		float x = (ScreenLayout.screenWidth - cellSize * 5) / 2; 
		int bottomY = ScreenLayout.screenHeight - ScreenLayout.bannerHeight;
		
		// hintY is -1 when setup found no room below the grid, and then no hint tiles are drawn.
		if (hintY > 0)
		{
			// newY is the bottom edge of the hint tile row, placed one cell plus one digit height
			// below hintTextY; the row is skipped when that edge would fall behind the banner.
			int newY = hintTextY + cellSize + NumberRenderer.digitHeight;
			if (bottomY < newY)
			{
				return;
			}
			
			int hintYUsed = Math.min(bottomY, newY);
			for (int i = 0; i < items.length; i++)
			{
				// Tile i is centred in the i-th cell of the row, half a cell above newY.
				items[i].draw(canvas, i * cellSize + x + cellSize / 2, hintYUsed - cellSize / 2, game.gameView.tileSprites);
			}
		}
	}
	
	public void updateItems()
	{
		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				items[i].update();
			}
		}
	}
	
	public void drawBoard(Canvas canvas, GameBoard gameBoard, int newItemId, int timeLeft, long totalTime)
	{
		game.gameView.sprites[23].drawHorizontallyCentered(canvas, ScreenLayout.screenWidth / 2, originY * 2 / 12);
		
		if (timeLeft >= 0)
		{
			game.gameView.digitFont.drawTimeLeft(canvas,
					ScreenLayout.screenWidth - ScreenLayout.screenWidth * 3 / 16,
					cellSize / 8, totalTime);
		}
		
		for (int i = 0; i < cols; i++)
		{
			for (int j = 0; j < rows; j++)
			{
				// Markers are centred on cell corners, and the first row and column are skipped,
				// so they land only on interior grid intersections.
				if (i > 0 && j > 0 && i < cols && j < rows)
				{
					// cells
					cellImage.drawCentered(canvas, originX + i * cellSize, originY + j * cellSize);
				}
				
				// gameBoard.cells is indexed [column][row] here, matching GameBoard's [x][y].
				if (gameBoard.cells[i][j] != null)
				{
					// x comes from homeX and y from startY, so a falling tile is drawn between
					// cells while it moves.
					gameBoard.cells[i][j].draw(canvas,
							originX + (gameBoard.cells[i][j].homeX * cellSize + cellSize / 2),
							originY + (gameBoard.cells[i][j].startY * cellSize + cellSize / 2),
							game.gameView.tileSprites);
				}
			}
		}
		
		// hint
		if (hintY > 0 && timeLeft >= 0)
		{
			// The drawn number is timeLeft + 1, which has two digits from timeLeft 9 onward. The
			// sprite is then shifted left by half a digit width for each digit, so the sprite and
			// number stay centred as a pair.
			int digOffset = timeLeft >= 9 ? 2 : 1;
			game.gameView.sprites[3].drawHorizontallyCentered(canvas, ScreenLayout.screenWidth / 2 - digOffset * NumberRenderer.maxDigitWidth / 2, hintY);
			
			// The number starts at the right edge of the centred sprite 3.
			game.gameView.numberRenderer.drawLeft(canvas, ScreenLayout.screenWidth / 2 + game.gameView.sprites[3].getWidth() / 2, hintTextY, timeLeft + 1);
		}

		// bottom items
		for (int j = 0; j < gameBoard.target[0].length; j++)
		{
			for (int i = 0; i < gameBoard.target.length; i++)
			{
				if (gameBoard.target[i][j] >= 0)
				{
					Tile t = new Tile(gameBoard.target[i][j], 0, 0);
					t.draw(canvas, itemsX + ((gameBoard.offsetX + j) * cellSize + cellSize / 2), originY + ((gameBoard.offsetY + i) * cellSize + cellSize / 2), game.gameView.tileSprites);
				}
			}
		}
	}
	
	public void drawBackdrop(Canvas canvas, ParticleEffect particleEffect)
	{
		particleEffect.draw(canvas, originX, originY, cellSize, game.gameView.tileSprites);
	}
	
	public void drawFooter(Canvas canvas, Glow glow)
	{
		glow.draw(canvas, game, originY / 12);
	}
	
	public void drawHud(Canvas canvas)
	{
		game.backgroundView.drawOverlay(canvas, game, ScreenLayout.bannerHeight, true);
	}
	
	public void drawAll(Canvas canvas)
	{
		game.backgroundView.draw(canvas, game, ScreenLayout.bannerHeight);
		
		// frame
		canvas.drawRect(originX, originY, originX + cols * cellSize, originY + rows * cellSize, gridPaint);

		// hint
		drawHint(canvas);
	}
	
	public GridPoint cellAt(int touchX, int touchY)
	{
		// Java integer division truncates toward zero, so a touch less than one cell above or left
		// of the grid still maps to row or column 0. For example, with originY 100, cellSize 50
		// and touchY 80, the row is -20/50 = 0.
		if (touchY < originY - cellSize) return null;
		
		int col = (int)(touchX - originX) / cellSize;
		if (col < 0 || col >= cols) return null;
		
		int row = (touchY - originY) / cellSize;
		if (row < 0 || row >= rows) return null;
		
		return new GridPoint(col, row);
	}
	
	void setup(AppState game)
	{
		this.game = game;
		
		gridPaint = new Paint();
		gridPaint.setColor(0xCCFFFFFF);
		gridPaint.setStyle(Paint.Style.STROKE);
	
		// A cell is 15% wider than tile sprite 0, or 5% on wide screens; a tile 80 pixels wide
		// gives cells of 92 or 84.
		cellSize = game.gameView.tileSprites[0].getWidth() * 115 / 100;
		if (ScreenLayout.isWideScreen)
		{
			cellSize = game.gameView.tileSprites[0].getWidth() * 105 / 100;
		}
		
		// The grid and the target pattern split the width with margins of originX. For example,
		// with width 1080, cols 6 and cellSize 80, originX is 30, the grid spans 30 to 510, and
		// itemsX is 570.
		originX = (ScreenLayout.screenWidth - cols * 2 * cellSize) / 4;
		itemsX = originX * 3 + cols * cellSize;
		originY = game.gameView.sprites[23].getHeight() * 12 / 10;
		
		// border
		Bitmap bmp = Bitmap.createBitmap(cellSize / 2, cellSize / 2, Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bmp);
		// The half-cell bitmap gets one horizontal and one vertical line through its centre, which
		// forms the plus-shaped marker drawn at each intersection.
		localCanvas.drawLine(0, bmp.getHeight() / 2, bmp.getWidth(), bmp.getHeight() / 2, gridPaint);
		localCanvas.drawLine(bmp.getWidth() / 2, 0, bmp.getWidth() / 2, bmp.getHeight(), gridPaint);
		cellImage = new Sprite(bmp);
		
		// hint		
		hintY = originY + rows * cellSize + cellSize / 2;
		// The hint row starts half a cell below the grid. If the taller of 1.1 times the height of
		// sprite 3 and the digit height would reach the banner, hintY becomes -1 and the countdown
		// and hint row are turned off.
		if (hintY + Math.max(game.gameView.sprites[3].getHeight() * 11 / 10, NumberRenderer.digitHeight) > ScreenLayout.screenHeight - ScreenLayout.bannerHeight)
		{
			hintY = -1;
		}
		// This lines up the bottom of the digits with the bottom of sprite 3; it is still computed
		// when hintY is -1.
		hintTextY = hintY + game.gameView.sprites[3].getHeight() - NumberRenderer.digitHeight;
		
		// The hint row shows one tile for each sprite index from 0 to 4, and updateItems animates
		// them.
		items = new Tile[5];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = new Tile(i, 0, 0);
		}
	}
	
	public BoardPanel(int cols, int rows, AppState game)
	{
		this.cols = cols;
		this.rows = rows;
	}
}
