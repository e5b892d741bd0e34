/*
 * NumberRenderer draws integers with digit sprites, dropping the sign. The first instance picks a
 * digit set from the smaller screen side: 240, 320, or otherwise the 1080 set. It scales the set
 * to that side and stores the sprites, widths and height in static fields. Later instances reuse
 * those fields and skip loading. Each instance caches the digit characters of the last number it
 * drew, so redrawing the same value skips the string conversion. drawLeft() converts a left edge
 * into a centre and delegates to drawCentered().
 */
package com.alleto.pearl;

import android.content.Context;
import android.graphics.Canvas;

import app.graphics.sprite.Sprite;

public class NumberRenderer
{
    private int lastValue = -1;
    private char[] digits;
    private static Sprite[] digitSprites;
    private static int[] digitWidths;

    public static int digitHeight = 0;

    // the screen sizes the digit sets were made for
    static final float DESIGN_WIDTHS[] = { 240, 320, 1080 };
    public static int maxDigitWidth = 0;

    // digit sprites 0 to 9 for each design size
    static final int DIGIT_IDS[][] =
            {
                    {
                            R.drawable.fo_cz_0_240,
                            R.drawable.fo_cz_1_240,
                            R.drawable.fo_cz_2_240,
                            R.drawable.fo_cz_3_240,
                            R.drawable.fo_cz_4_240,
                            R.drawable.fo_cz_5_240,
                            R.drawable.fo_cz_6_240,
                            R.drawable.fo_cz_7_240,
                            R.drawable.fo_cz_8_240,
                            R.drawable.fo_cz_9_240
                    },
                    {
                            R.drawable.fo_cz_0_320,
                            R.drawable.fo_cz_1_320,
                            R.drawable.fo_cz_2_320,
                            R.drawable.fo_cz_3_320,
                            R.drawable.fo_cz_4_320,
                            R.drawable.fo_cz_5_320,
                            R.drawable.fo_cz_6_320,
                            R.drawable.fo_cz_7_320,
                            R.drawable.fo_cz_8_320,
                            R.drawable.fo_cz_9_320
                    },
                    {
                            R.drawable.fo_cz_0,
                            R.drawable.fo_cz_1,
                            R.drawable.fo_cz_2,
                            R.drawable.fo_cz_3,
                            R.drawable.fo_cz_4,
                            R.drawable.fo_cz_5,
                            R.drawable.fo_cz_6,
                            R.drawable.fo_cz_7,
                            R.drawable.fo_cz_8,
                            R.drawable.fo_cz_9
                    }
            };

    /**
     * This is set only when the first instance loads the digits. Later instances keep 2, which is
     * read only inside the constructor.
     */
    int sizeIndex = 2;

    public NumberRenderer(Context context, int screenWidth, int height)
    {
        int size;
        if (digitSprites == null)
        {
            size = Math.min(screenWidth, height);
            if (size == 240)
            {
                sizeIndex = 0;
            }
            else
            {
                if (size == 320)
                {
                    sizeIndex = 1;
                }
                else
                {
                    sizeIndex = 2;
                }
            }

            digitSprites = new Sprite[DIGIT_IDS[sizeIndex].length];
            digitWidths = new int[DIGIT_IDS[sizeIndex].length];

            for (int i = 0; i < DIGIT_IDS[sizeIndex].length; i++)
            {
                // For example, a smaller side of 720 uses the 1080 set at scale 720/1080, about
                // 0.667. A side of 240 gives scale 1 and a false flag.
                float scaleX = size / DESIGN_WIDTHS[sizeIndex];
                digitSprites[i] = new Sprite(context, DIGIT_IDS[sizeIndex][i], scaleX, (scaleX != 1));
                digitWidths[i] = digitSprites[i].getWidth();

                maxDigitWidth = Math.max(maxDigitWidth, digitWidths[i]);
            }

            // All digits are assumed to share digit 0's height.
            digitHeight = digitSprites[0].getHeight();
        }
    }

    public void drawCentered(Canvas canvas, int centreX, int centreY, int n)
    {
        n = (n >= 0 ? n : -n);
        if (lastValue != n)
        {
            lastValue = n;
            digits = Integer.toString(lastValue).toCharArray();
        }
        // The starting point uses digit 0's width for every digit, while the loop advances by each
        // digit's own width. For example, three digits 20 px wide start 30 px left of centre.
        int x = (centreX - (digits.length * digitWidths[0]) / 2);

        for (int i = 0; i < digits.length; i++)
        {
            int digit = digits[i] - '0';

            digitSprites[digit].draw(canvas, x, centreY);

            x += digitWidths[digit];
        }
    }

    public void drawLeft(Canvas canvas, int leftX, int topY, int n)
    {
        n = (n >= 0 ? n : -n);
        if (lastValue != n)
        {
            lastValue = n;
            // The cache is refreshed here so digits.length matches n before the width is computed.
            digits = Integer.toString(lastValue).toCharArray();
        }

        // shift by half the width so the number starts at leftX
        int numWidth = (digits.length * digitWidths[0] / 2);

        drawCentered(canvas, (leftX + numWidth), topY, n);
    }
}
