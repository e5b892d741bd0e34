/*
 * Loads seven frames from one size-selected row of drawables and draws frame 0 as a base image,
 * with frames 1 to 3 as clock-timed overlays and optional outlined text. The constructor fixes the
 * frames and both paints once. drawAnimated then uses only the clock and its arguments, so it can
 * be called every frame.
 */
package com.alleto.pearl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.graphics.sprite.Sprite;

public class AnimatedSprite {

	/**
	 * Seven frames from one row of sprites: index 0 is drawn in every phase, and 1 to 3 are the
	 * per-phase overlays.
	 */
	private Sprite[] frames;

	/** Grid of sprite resource ids, indexed by display size. */
	int[][] sprites = new int[][] {
		{ R.drawable.zz_dlonl, R.drawable.zz_kropka1l, R.drawable.zz_kropka2l, R.drawable.zz_kropka3l, R.drawable.zz_linia1l, R.drawable.zz_linia2l,
				R.drawable.zz_linia3l },
		{ R.drawable.zz_dlonm, R.drawable.zz_kropka1m, R.drawable.zz_kropka2m, R.drawable.zz_kropka3m, R.drawable.zz_linia1m, R.drawable.zz_linia2m,
				R.drawable.zz_linia3m },
		{ R.drawable.zz_dlon, R.drawable.zz_kropka1, R.drawable.zz_kropka2, R.drawable.zz_kropka3, R.drawable.zz_linia1, R.drawable.zz_linia2,
				R.drawable.zz_linia3 } };

	/** Selected index into ``sprites``. */
	int sizeIndex = 2;
	/** Reference pixel widths used to derive scale factors. */
	float[] referenceSizes = new float[] { 240F, 320F, 960F };

	Paint strokePaint;
	private Paint fillPaint;

	public AnimatedSprite(Context ctx, int width, int height) {

		int size = Math.min(width, height);

		// Only an exact 240 or 320 picks the smaller rows. Any other size, 300 included, uses row
		// 2 scaled from 960, so a shorter side of 480 gives a scale of 0.5.
		if (size == 240)
			sizeIndex = 0;
		else if (size == 320)
			sizeIndex = 1;
		else
			sizeIndex = 2;

		frames = new Sprite[sprites[sizeIndex].length];

		for (int i = 0; i < sprites[sizeIndex].length; i++) {
			float scale = size / referenceSizes[sizeIndex];
			// The last argument is true whenever the scale is not exactly 1, which happens for
			// every size except 240, 320 and 960.
			frames[i] = new Sprite(ctx, sprites[sizeIndex][i], scale, scale != 1.0);
		}

		strokePaint = new Paint();
		// Text height follows the base frame, so the label scales with the chosen row.
		strokePaint.setTextSize(frames[0].getHeight() / 4);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(Color.BLACK);

		// This paint draws after strokePaint at the same spot, so the white fill sits inside the
		// black stroke and gives outlined text.
		fillPaint = new Paint();
		fillPaint.setTextSize(frames[0].getHeight() / 4);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeWidth(2);
		fillPaint.setColor(Color.WHITE);
	}

	public void drawAnimated(Canvas canvas, int x, int y, String text, int rot, boolean cont, boolean pause) {
		// The phase runs from 0 to 3 and each phase lasts 200 ms, so one cycle takes 800 ms.
		int n = (int) ((System.currentTimeMillis() / 200) % (3 + 1));

		int width = frames[0].getWidth();
		int height = frames[0].getHeight();

		// With cont, phase 3 becomes phase 0, so phase 0 lasts 400 ms and the shifted pose never
		// shows. With cont and pause together, only frame 0 at its unshifted spot is drawn.
		if (cont && (n >= 3)) {
			n = 0;
		}

		if (rot == 0) {
			if (n < 3) {
				if (!pause)
					frames[n + 1].drawCentered(canvas, x, y);
				frames[0].draw(canvas, x - width, y);
			} else {
				// Phase 3 draws frame 0 alone, moved left and down by an eighth of its width.
				frames[0].draw(canvas, x - width - width / 8, y + width / 8);
			}
		}

		// Rotations other than 0 and 90 draw no frames, only the text.
		if (rot == 90) {
			if (n < 3) {
				if (!pause)
					frames[n + 1].drawCentered(canvas, x, y);
				frames[0].drawRotated(canvas, x + width / 16, y - height, rot);
			} else {
				frames[0].drawRotated(canvas, x + width / 16 - width / 8, y - height - width / 8, rot);
			}
		}

		if (text != null) {
			canvas.drawText(text, x - width / 4, y + frames[0].getHeight() / 2, strokePaint);
			canvas.drawText(text, x - width / 4, y + frames[0].getHeight() / 2, fillPaint);
		}
	}
}
