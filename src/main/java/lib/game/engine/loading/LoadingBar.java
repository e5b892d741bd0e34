package lib.game.engine.loading;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Counts loading steps and shows the progress as a percentage. */
public class LoadingBar {

	private final Paint paint = new Paint();

	private int steps = 1;

	private int loaded = 0;

	public LoadingBar(int width, int height) {
		paint.setAntiAlias(true);
		paint.setColor(0xFF4C79A6);
		paint.setTextSize(Math.min(width, height) / 15f);
	}

	public Paint getPaint() {
		return paint;
	}

	public void prepare(int steps) {
		this.steps = Math.max(steps, 1);
		loaded = 0;
	}

	public void load() {
		if (loaded < steps) {
			loaded++;
		}
	}

	/** The text is centred by the paint's own alignment, which SplashState sets to CENTER. */
	public void drawTextCentered(Canvas canvas, int y) {
		canvas.drawText(loaded * 100 / steps + "%", canvas.getWidth() / 2, y, paint);
	}
}
