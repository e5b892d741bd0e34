/*
 * Runs a board that ignores taps. Each time the board gets stuck it is reset to the next preset
 * cell from pathSteps, and after the last one it is rebuilt from scratch. update drives the board
 * and background, advances steps, and switches to PlayMenuState once onBack sets finished. render
 * draws the board, then a hint overlay around the current step's cell once the board's missCount
 * passes 10 or 50, then the title.
 */
package com.alleto.pearl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import app.graphics.sprite.Sprite;

/**
 * Plays a tutorial game with preset moves.
 */
public class TutorialScreen extends Screen {

	/** Fixed sequence of hinted cells for the tutorial (column, row). */
	public static final int[][] pathSteps = new int[][] { { 1, 5 }, { 2, 6 } };

	private SaveGame board;
	private Sprite titleSprite;
	private Sprite highlightSprite;
	private Sprite glowSprite;
	private Sprite blankSprite;
	private int stepIndex = 0;
	private boolean firstFrame = true;
	private boolean finished = false;

	public TutorialScreen(AppState game) {
		super(game);
		if (game.backgroundView == null) {
			game.backgroundView = new BackgroundView(game);
		}

		// Indexes 2, 4 and 5 of ScreenLayout's active menu set, so a layout must already be
		// applied before this screen is built.
		titleSprite = ScreenLayout.createSprite(2, game.activity);
		highlightSprite = ScreenLayout.createSprite(4, game.activity);
		glowSprite = ScreenLayout.createSprite(5, game.activity);

		// The board must exist before the backdrop bitmap below, whose side is
		// board.view.cellSize.
		resetBoard();
		game.gameView.stopSound();

		Bitmap bmp = Bitmap.createBitmap(board.view.cellSize, board.view.cellSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// One cell-sized square of a single color; drawCell puts it under each tile.
		canvas.drawColor(0x995F9CCC);
		blankSprite = new Sprite(bmp);
	}

	/** Draw a tile over a blank backdrop. */
	private void drawCell(Canvas canvas, Sprite spr, int originX, int originY, int dx, int dy) {
		// Both draws are offset by whole cells from the origin, and the backdrop is drawn first so
		// the tile lands on top.
		blankSprite.drawCentered(canvas, originX + board.view.cellSize * dx, originY + board.view.cellSize * dy);
		spr.drawCentered(canvas, originX + board.view.cellSize * dx, originY + board.view.cellSize * dy);
	}

	/** Load the next tutorial step. */
	private void advanceStep() {
		// Trace: stepIndex 0 resets to (1, 5) and becomes 1, then (2, 6) makes it 2, then the next
		// stuck board is rebuilt and stepIndex returns to 0.
		if (stepIndex < pathSteps.length) {
			board.reset(pathSteps[stepIndex][0], pathSteps[stepIndex][1]);
			stepIndex++;
		} else {
			resetBoard();
		}
		// Makes render skip the hint for one frame after every change of board.
		firstFrame = true;
	}

	/** Start a fresh game for the tutorial. */
	private void resetBoard() {
		board = new SaveGame(4, 8, game, -1);
		board.bindHost(game);
		stepIndex = 0;
		firstFrame = true;
	}

	@Override
	public boolean onBack() {
		// update reads this flag on its next call and returns to the menu.
		if (game.soundOn) {
			game.gameView.musicPending = true;
		}
		finished = true;
		return true;
	}

	@Override
	public void update() {
		super.update();
		board.update();
		if (game.backgroundView != null) {
			game.backgroundView.update();
		}
		if (board.isStuck()) {
			advanceStep();
		}
		if (finished) {
			game.scene = new PlayMenuState(game);
		}
	}

	@Override
	public boolean onTap(int x, int y) {
		// Taps are never handled here, so this screen does not consume them.
		return false;
	}

	@Override
	public void render(Canvas canvas) {
		board.draw(canvas);
		if (game.hintHand != null && stepIndex < pathSteps.length && board.missCount > 10 && pathSteps[stepIndex][0] >= 0) {
			// With originX 40 and cellSize 100, step (1, 5) centers at x = 40 + 100 + 50 = 190 and
			// y = originY + 550.
			int centerX = (int) (board.view.originX + pathSteps[stepIndex][0] * board.view.cellSize + board.view.cellSize / 2);
			int centerY = board.view.originY + board.view.cellSize / 2 + board.view.cellSize * pathSteps[stepIndex][1];
			if (firstFrame) {
				firstFrame = false;
			} else if (board.missCount > 50) {
				drawCell(canvas, glowSprite, centerX, centerY, 0, 0);
				drawCell(canvas, highlightSprite, centerX, centerY, 1, 0);
				drawCell(canvas, highlightSprite, centerX, centerY, -1, 0);
				drawCell(canvas, highlightSprite, centerX, centerY, 0, 1);
				drawCell(canvas, highlightSprite, centerX, centerY, 0, -1);
				game.hintHand.drawAnimated(canvas, centerX, centerY, null, 0, false, false);
			} else {
				// From 11 to 50 misses, cont and pause are both true, so drawAnimated shows only
				// its unshifted base frame.
				game.hintHand.drawAnimated(canvas, centerX, centerY, null, 0, true, true);
			}
		}

		// Drawn last so it sits above the board and the hint.
		titleSprite.drawCentered(canvas, ScreenLayout.screenWidth / 2 + board.view.originX / 2, board.view.originY);
	}
}
