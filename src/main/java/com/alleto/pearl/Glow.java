/*
 * Glow animates six looping frame sequences and one shared intensity. update() advances each
 * running sequence by one step. A stopped sequence starts with a 1-in-100 chance per call. While
 * sequence 4 runs, it also moves the intensity. draw() draws sprite 26 plus the current entry of
 * each sequence.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

import java.io.Serializable;

public class Glow implements Serializable
{
    private float step = 0.001f;
    float intensity = 0.2f;
    /**
     * Holds one position per sequence. Position 0 also means stopped, so a waiting sequence shows
     * its first entry.
     */
    private int[] frameIndex;

    public final static int[][] FRAME_SEQUENCES = {{0}, {2, 2, 3, 3, 4, 4, 3, 3, 2, 2}, {5, 5, 6, 6, 7, 7, 6, 6, 5, 5}, {8, 8, 9, 9, 10, 10, 9, 9, 8, 8}, {11, 11, 12, 12, 13, 13, 14, 14, 15, 15, 16, 16, 17, 17, 18, 18}, {1}};

    public Glow()
    {
        frameIndex = new int[FRAME_SEQUENCES.length];
    }

    public void update()
    {
        // frameIndex == 0 means the animation sequence is stopped, so wait for a very small chance at starting a new one
        for (int i = 0; i < FRAME_SEQUENCES.length; i++)
        {
            if (frameIndex[i] == 0)
            {
                if (RandomUtil.nextInt(100) == 0) frameIndex[i]++;
            }
            else
            {
                frameIndex[i]++;
                // With step 0.001, the intensity needs 300 ticks to go from 0.2 to 0.5, and it
                // only moves while sequence 4 is running.
                if (i == 4)
                {
                    // the intensity swings between 0.2 and 0.5
                    intensity += step;
                    if (intensity > 0.5f)
                    {
                        intensity = 0.5f;
                        step = -step;
                    }
                    if (intensity < 0.2f)
                    {
                        intensity = 0.2f;
                        step = -step;
                    }
                }
            }
            // A one-entry sequence wraps back to 0 on the same call that started it, so it always
            // shows its only entry.
            if (frameIndex[i] >= FRAME_SEQUENCES[i].length) frameIndex[i] = 0;
        }
    }

    public void draw(Canvas canvas, AppState game, int screenWidth)
    {
        for (int i = 0; i < FRAME_SEQUENCES.length; i++)
        {
            int glowId = FRAME_SEQUENCES[i][frameIndex[i]];

            game.gameView.sprites[(26 + glowId)].draw(canvas, intensity * ScreenLayout.screenWidth, screenWidth);
        }
    }
}
