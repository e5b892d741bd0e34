package lib.game.engine.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Splash backdrop: a pale panel over the whole screen that fades in, and is pressed as a whole. */
public class Background {

	private final int width;

	private final int height;

	private final Paint paint = new Paint();

	private int alpha = 0;

	public Background(int width, int height) {
		this.width = width;
		this.height = height;
		paint.setColor(0xFFD5F0FF);
	}

	public void draw(Canvas canvas) {
		if (alpha < 255) {
			alpha = Math.min(255, alpha + 15);
		}
		paint.setAlpha(alpha);
		canvas.drawRect(0, 0, width, height, paint);
	}

	public boolean hitTest(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	/** Starts the fade again. */
	public void reset() {
		alpha = 0;
	}
}
