/*
 * Draws numbers and minute:second times from per-digit sprites, with the size set picked from the
 * shorter screen side. The first instance loads eleven glyph sprites into static arrays and
 * records widths, height and gap, which every instance and drawing call then reads. drawTime
 * places times in fixed slots as wide as the widest glyph. Plain numbers are centered on x using
 * each glyph's own width, and the spaced variant overlaps neighbours by digitGap.
 */
package com.alleto.pearl;

import android.content.Context;
import android.graphics.Canvas;

import app.graphics.sprite.Sprite;

/** Displays time numbers consisting of individual images of digits */
public class DigitFont {
	/**
	 * One row per size set, in the order of referenceWidths. In each row, entries 0 to 9 are the
	 * digits and entry 10 is the glyph drawTime places between minutes and seconds.
	 */
	final static int[][] digitImages = {
		{ 	R.drawable.f_s_0_l, R.drawable.f_s_1_l, R.drawable.f_s_2_l,
			R.drawable.f_s_3_l, R.drawable.f_s_4_l, R.drawable.f_s_5_l,
			R.drawable.f_s_6_l, R.drawable.f_s_7_l, R.drawable.f_s_8_l,
			R.drawable.f_s_9_l, R.drawable.f_s_d_l
		},
		{ 	R.drawable.f_s_0_m, R.drawable.f_s_1_m, R.drawable.f_s_2_m,
			R.drawable.f_s_3_m, R.drawable.f_s_4_m, R.drawable.f_s_5_m,
			R.drawable.f_s_6_m, R.drawable.f_s_7_m, R.drawable.f_s_8_m,
			R.drawable.f_s_9_m, R.drawable.f_s_d_m
		},
		{ 	R.drawable.f_s_0, R.drawable.f_s_1, R.drawable.f_s_2,
			R.drawable.f_s_3, R.drawable.f_s_4, R.drawable.f_s_5,
			R.drawable.f_s_6, R.drawable.f_s_7, R.drawable.f_s_8,
			R.drawable.f_s_9, R.drawable.f_s_d
		}
	};
	final static float[] referenceWidths = { 240f, 320f, 960f };

	private static Sprite[] digits;
	private static int[] digitWidths;
	public static int maxDigitWidth = 0;
	public static int digitHeight;
	public static int digitGap = 0;
	private char[] chars;
	int scaleIndex = 2;
	
	/** Creates label with digits in given sizes */
	public DigitFont(Context c, int width, int height) {
		// Sprites and sizes are static, so only the first instance loads them; later instances
		// skip all of the setup below.
		if (digits != null) {
			return;
		}
		int scaleWidth = Math.min(width, height);
		if (scaleWidth == 240) {
			scaleIndex = 0;
		} else if (scaleWidth == 320) {
			scaleIndex = 1;
		} else {			
			scaleIndex = 2;
		}
		digits = new Sprite[digitImages[scaleIndex].length];
		digitWidths = new int[digitImages[scaleIndex].length];
		for (int i = 0; i < digitImages[scaleIndex].length; i++) {
			// 240 and 320 screens get scale 1, and any other width is scaled against 960, e.g. 720
			// gives 0.75. The last Sprite argument is true only when the scale is not 1.
			float scale = scaleWidth / referenceWidths[scaleIndex];
			digits[i] = new Sprite(c, digitImages[scaleIndex][i], scale, scale != 1f);
			digitWidths[i] = digits[i].getWidth();
			maxDigitWidth = Math.max(maxDigitWidth, digitWidths[i]);
		}
		colonOffset = digitWidths[digitImages[scaleIndex].length - 1] / 4;
		digitHeight = digits[0].getHeight();
		digitGap = maxDigitWidth / 4;
	}

	private int measure(char[] charArray) {
		int sum = 0;
		for (int i = 0; i < charArray.length; i++) {
			int digit = charArray[i] - '0';
			sum += digitWidths[digit];
		}
		return sum;
	}

	/**
	 * Width when neighbours overlap by digitGap, matching drawNumberSpaced: three 40-pixel digits
	 * with a gap of 10 measure 120 - 20 = 100.
	 */
	private int measureWithGap(char[] charArray) {
		int sum = 0;
		for (int i = 0; i < charArray.length; i++) {
			int digit = charArray[i] - '0';
			sum += digitWidths[digit];
		}
		if (charArray.length > 1) {
			return sum - digitGap * (charArray.length-1);
		} else {
			return sum;
		}
	}

	private void drawDigit(Canvas c, int x, int y, int digit) {
		digits[digit].drawHorizontallyCentered(c, x + maxDigitWidth / 2, y);
	}

	public void drawTime(Canvas c, int x, int y, long time) {
		// Example: 754321 ms gives 754 s, so 12 minutes and 34 seconds, drawn as 1, 2, separator,
		// 3, 4 in five equal slots; minutes above 99 are shown as 99.
		int seconds = (int) (time / 1000l);
		int minutes = seconds / 60;
		seconds = seconds % 60;

		if (minutes > 99) {
			minutes = 99;
		}
		drawDigit(c, x + 0 * maxDigitWidth, y, (minutes / 10));
		drawDigit(c, x + 1 * maxDigitWidth, y, (minutes % 10));
		drawDigit(c, x + 2 * maxDigitWidth, y, 10);
		drawDigit(c, x + 3 * maxDigitWidth, y, (seconds / 10));
		drawDigit(c, x + 4 * maxDigitWidth, y, (seconds % 10));
	}

	public void drawTimeLeft(Canvas canvas, int x, int y, long elapsedMillis) {
		drawTime(canvas, x - maxDigitWidth * 5, y, elapsedMillis);
	}

	public void drawNumberMiddle(Canvas canvas, float x, float y, int value) {
		drawNumber(canvas, x, y - digitHeight/2, value);
	}
	
	public void drawNumberMiddleSpaced(Canvas canvas, float x, float y, int value) {
		drawNumberSpaced(canvas, x, y - digitHeight/2, value);
	}
	
	private int lastval = -1;	
	public int colonOffset;
	
	public void drawNumber(Canvas canvas, float x, float y, int value) {
		if (value < 0) {
			value = -value;
		}
		// chars is rebuilt only when the value changes, and it is shared with drawNumberSpaced and
		// drawNumberCentered. After the sign flip the value is never -1, so the first call always
		// builds it.
		if (lastval != value) {
			lastval = value;
			chars = Integer.toString(value).toCharArray();
		}
		// Centers on x: digits 30 and 40 pixels wide at x = 100 start at 100 - 70 / 2 = 65.
		float xoff = x - measure(chars) / 2;
		for (int j = 0; j < chars.length; j++) {
			int digit = chars[j] - '0';
			digits[digit].draw(canvas, xoff, y);
			xoff += digitWidths[digit];
		}
	}

	public void drawNumberSpaced(Canvas canvas, float x, float y, int value) {
		if (value < 0) {
			value = -value;
		}
		if (lastval != value) {
			lastval = value;
			chars = Integer.toString(value).toCharArray();
		}
		float xoff = x - measureWithGap(chars) / 2;
		for (int j = 0; j < chars.length; j++) {
			int digit = chars[j] - '0';
			digits[digit].draw(canvas, xoff, y);
			xoff += digitWidths[digit];
			xoff -= digitGap;
		}
	}

	public void drawNumberCentered(Canvas canvas, float middleX, float y, int value) {
		if (value < 0) {
			value = -value;
		}
		if (lastval != value) {
			lastval = value;
			chars = Integer.toString(value).toCharArray();
		}
		// Shifts the center right by half the width of as many '0' glyphs as there are digits,
		// e.g. three digits with a 30-pixel '0' center at middleX + 45.
		float xoff = middleX + (chars.length) * digitWidths[0] / 2;
		drawNumber(canvas, xoff, y, value);
	}
}
