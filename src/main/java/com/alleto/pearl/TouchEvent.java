package com.alleto.pearl;

/** One queued touch, as GameView.onTouchEvent records it for the game thread. */
public class TouchEvent {
	public float x;
	public float y;
	private int action;

	public TouchEvent(float x, float y, int action) {
		this.x = x;
		this.y = y;
		this.action = action;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public int getAction() {
		return action;
	}
}
