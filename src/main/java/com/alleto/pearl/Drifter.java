/*
 * Moves one randomly chosen sprite sideways along a lane at a random speed and direction. Once it
 * passes edgeMargin beyond either screen side, reset picks a new sprite, speed and lane offset and
 * restarts it just off the side it moves away from.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

/** Sprite drifting horizontally across the screen. */
public class Drifter {
	public static int edgeMargin = ScreenLayout.screenWidth / 16;
	/** indices into the game view's sprites */
	public static int[] spriteIds = { 20, 21, 22 };
	int spriteIndex;
	int laneOffset = 0;
	float speed = 1.0f;
	float posX;
	int laneY;

	
	public Drifter(int x, int y) {
		edgeMargin = ScreenLayout.screenWidth/16;		
		posX = x;
		laneY = y;
		reset();
	}

	private void reset() {
		spriteIndex = RandomUtil.nextInt(Drifter.spriteIds.length);
		randomizeSpeed();
		laneOffset = RandomUtil.nextInt(20) - 10;
		if (speed > 0) {
			posX = ScreenLayout.screenWidth + edgeMargin;
		} else {
			posX = -edgeMargin;
		}
	}

	private void randomizeSpeed() {
		// Gives 0.4 to 0.9 of screenWidth / 1600 pixels per update, e.g. 0.2 to 0.45 on an
		// 800-pixel screen, with the sign chosen at random.
		speed = 0.4f + 0.5f * RandomUtil.nextFloat();
		speed *= ScreenLayout.screenWidth;
		speed /= 1600.0f;
		if (RandomUtil.nextInt(2) == 0) {
			speed = -speed;	
		}
	}

	public boolean update() {
		posX -= speed;
		if (posX < -edgeMargin || posX > ScreenLayout.screenWidth + edgeMargin) {
			reset();
		}
		return false;
	}

	public void draw(Canvas c, AppState game) {
		final int sid = spriteIds[spriteIndex];
		final float x = posX;
		final int y = laneY + laneOffset;
		if (speed > 0) {
			game.gameView.sprites[sid].drawCentered(c, x, y);
		} else {
			game.gameView.sprites[sid].drawMirrored(c, x, y);
		}
	}
}
