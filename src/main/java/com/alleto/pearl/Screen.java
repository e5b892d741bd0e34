/*
 * Base for screens that draw themselves and react to taps through rectangles recorded while
 * drawing. Construction stores the AppState, resets the view's input and notes the start time.
 * Subclasses supply render and onTap, and can map a tap with hitTest to the index of a region
 * added by addHitRegion or drawImage.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

import java.util.ArrayList;

/** Common, tappable, screen. */ 
public abstract class Screen {
	protected long startTime;
	public boolean pressed = false;
	public ArrayList<int[]> hitRegions;
	public AppState game;

	public Screen(AppState game, boolean neverSignIn) {
		this.game = game;
		if (game.activity.adHelper != null) {
			throw null;
		}
		init();
	}
	
	public Screen(AppState game) {
		this.game = game;
		if (game != null && game.activity.adHelper != null) {
			throw null;
		}
		init();
	}

	private void init() {
		hitRegions = null;
		if (game.gameView != null) {
			game.gameView.resetInput();
		}
		startTime = System.currentTimeMillis();
	}
	
	public void addHitRegion(int x1, int y1, int x2, int y2) {
		if (hitRegions == null) {
			hitRegions = new ArrayList<int[]>();
		}
		int[] region = { x1, y1, x2, y2 };
		hitRegions.add(region);		
	}

	public boolean hasHitRegions() {
		return hitRegions != null;
	}

	/**
	 * With recordRegion set, the sprite's drawn bounds become a new hit region.
	 */
	public void drawImage(Canvas canvas, float x, float y, boolean recordRegion, int imageIndex) {
		game.gameView.sprites[imageIndex].draw(canvas, x, y);
		if (recordRegion)
			addHitRegion(
				(int) x, 
				(int) y, 
				(int) (x + game.gameView.sprites[imageIndex].getWidth()),
				(int) (y + game.gameView.sprites[imageIndex].getHeight())); 		
	}

	/** returns index of the clicked region, -1 for no region */
	public int hitTest(int x, int y) {
		if (hitRegions != null) {
			for (int i = 0; i < hitRegions.size(); i++) {
				int[] region = hitRegions.get(i);
				// Bounds are exclusive and the first match wins: for {10, 10, 50, 30}, (11, 20)
				// hits but (10, 20) misses.
				if (x > region[0] && x < region[2] &&
					y > region[1] && y < region[3]) {
					return i;
				}
			}
		}
		return -1;		
	}
	
	/** @return index of the last added region, -1 if there are none */
	public int lastRegionIndex() {
		// Read this right after adding a region to learn the index hitTest will return for it.
		if (hitRegions != null) {
			return hitRegions.size() - 1;
		}
		return -1;
	}
	
	public boolean onBack() {
		return false;
	}
	
	public abstract void render(Canvas canvas);

	public void update() {}
		
	public abstract boolean onTap(int x, int y);

	public void toggleSound() {
		game.gameView.ready = false;
		// Flips soundOn and tests the new value. true asks for the music and plays sound 1;
		// false stops the sound.
		if (game.soundOn ^= true) {
    		game.gameView.musicPending = true;
			game.soundPlayer.playEffect(1);
		} else {
			game.gameView.stopSound();
		}
	}
	
	public void resume() {
		// Starts pending music only if nothing plays yet; when sound is already playing, the
		// request is dropped.
		if (game.gameView.musicPending && !game.gameView.playing) {
			game.gameView.musicPending = false;
		    game.gameView.ensureSound();
		} else if (game.gameView.playing) {
			game.gameView.musicPending = false;
		}		
	}
	
	public int elapsedMillis() {		
		// Measured from startTime, which init sets during construction.
		return (int) (System.currentTimeMillis()-startTime);
	}

	public boolean onPointerDown(int x, int y, TouchEvent event) {
		// Any pointer down marks the screen pressed and is consumed.
		pressed = true;
		return true;
	}

	public void onScroll(TouchEvent e1, TouchEvent e2, int dx, int dy) {

	}

	public void onFocusChanged(boolean hasFocus) {
		
	}
}
