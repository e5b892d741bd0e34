/*
 * Blinker is a serializable, timed marker drawn at the screen centre. Its type picks a sprite and
 * whether a count is drawn with it. advance() is called once per tick and moves through
 * FRAME_STEPS. draw() reads the current step and shows the marker only in the first half of each
 * 1024 ms cycle, measured from construction.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

import java.io.Serializable;

public class Blinker implements Serializable
{
    public static int TYPE_FIRE = 0;
    public static int TYPE_ICE = 1;
    public static int TYPE_WIND = 2;
    public static int TYPE_HEAL = 4;
    public static int TYPE_NONE = 5;

    int type;
    private boolean repeat;
    private long startTime;
    private int count;
    /**
     * -1 means no base sprite. TYPE_HEAL and any unmapped type keep it, and draw() only uses
     * spriteId when it is above 0.
     */
    private int spriteId = -1;
    private boolean active = false;

    // the actual frame that we are on
    private int frame;

    // the frame steps of the blink animation
    public final static int[] FRAME_STEPS =
    {
            0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,
            1,1
    };

    /**
     * Only this constructor sets count; the two-argument form leaves it 0, so fire and ice
     * blinkers made that way show no number.
     */
    public Blinker(int type, int count, boolean repeat)
    {
        this(type, repeat);

        this.count = count;
    }

    public Blinker(int type, boolean repeat)
    {
        this.type = type;
        this.repeat = repeat;

        if (type == TYPE_FIRE)
        {
            spriteId = 11;
        }
        if (type == TYPE_ICE)
        {
            spriteId = 12;
        }
        if (type == TYPE_WIND)
        {
            spriteId = 13;
        }
        if (type == TYPE_NONE)
        {
            spriteId = -1;
        }

        frame = 0;
        // startTime anchors the show/hide cycle in draw(), so each blinker's flicker phase starts
        // when it is created.
        startTime = System.currentTimeMillis();
    }

    public boolean advance() // returns true once the last frame is reached and the blinking does not repeat
    {
        frame = (frame + 1);
        // With 30 steps, the 29th call reaches index 29 and the 30th call clamps back to 29. A
        // repeating blinker stays on that last step and keeps returning false; it is not wrapped
        // to 0.
        if (frame >= FRAME_STEPS.length)
        {
            frame = FRAME_STEPS.length - 1;
            if (!repeat)
            {
                return true;
            }
        }
        return false;
    }

    public void draw(Canvas canvas, AppState game, SaveGame save)
    {
        // hidden for half of every 1024 ms to make it blink
        if (((System.currentTimeMillis() - startTime) % 1024) > 512) return;

        int x = (ScreenLayout.screenHeight / 2), y = (ScreenLayout.screenWidth / 2);
        int[] steps = FRAME_STEPS;

        int fr = steps[frame];
        // Step 0 is the first entry, so nothing is drawn until advance() has been called at least
        // once.
        if (fr <= 0)
        {
            return;
        }

        if (spriteId > 0)
        {
            game.gameView.sprites[spriteId].drawAnchoredBottom(canvas, y, x);
        }

        if (type == (TYPE_FIRE) || type == (TYPE_ICE))
        {
            // A count of 0 hides the number for fire and ice, while heal draws its count even when
            // it is 0.
            if (count > 0)
            {
                game.gameView.digitFont.drawNumber(canvas, y, x + DigitFont.digitHeight / 4, count);
            }
        }

        if (type == (TYPE_HEAL))
        {
            game.gameView.sprites[17].drawAnchoredBottom(canvas, y, x);
            game.gameView.digitFont.drawNumber(canvas, y, x + DigitFont.digitHeight / 4, count);
        }

        if (type == (TYPE_NONE))
        {
            game.gameView.sprites[3].drawAnchoredBottom(canvas, y, x);
            // NumberRenderer draws the absolute value, so a negative count shows without a sign.
            game.gameView.numberRenderer.drawCentered(canvas, y, x + NumberRenderer.digitHeight / 4, (count));
        }

        for (int i = 0; i < fr; i++)
        {
        }
    }
}
