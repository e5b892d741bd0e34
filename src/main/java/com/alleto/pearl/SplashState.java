/*
 * SplashState is the scene drawn while GameThread loads resources. It shows a white background, a
 * logo chosen for the screen width, a text line under the logo and the loading bar's text at 90%
 * of the height. update() switches to SplashScreen once the scene is over 4 s old and the first
 * update was over 1 s ago. A pointer press inside the background's hit area opens the privacy
 * dialog instead.
 */
package com.alleto.pearl;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.graphics.sprite.Sprite;
import lib.game.engine.loading.LoadingBar;
import lib.game.engine.ui.Background;

public class SplashState extends Screen
{
    private Sprite logo;
    private long startTime2 = 0;
    private final Background background;
    Paint textPaint;

    public SplashState(AppState game)
    {
        super(game);

        // One of the three drawables is chosen by comparing the screen width with the listed
        // sizes.
        this.logo = Sprite.fromLevel(this.game.context, ScreenLayout.screenWidth, new int[]{240, 320, 540}, new int[]
                {
                        R.drawable.logo_160,
                        R.drawable.no_logo,
                        R.drawable.logo_480
                });

        // The loading bar lives on the shared game state, so it is created only once and
        // GameThread's loading steps drive the same bar.
        if (this.game.loadingBar == null)
        {
            this.game.loadingBar = new LoadingBar(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
        }

        textPaint = this.game.loadingBar.getPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The text size is a fifteenth of the smaller side, so a side of 720 gives 48.
        textPaint.setTextSize(Math.min(ScreenLayout.screenWidth, ScreenLayout.screenHeight) / 15f);

        background = new Background(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
    }

    private void finish()
    {
        // The activity is told a dialog is open before the dialog is shown, and the background is
        // reset first.
        this.game.activity.setDialogOpen(true);

        this.background.reset();

        PrivacyDialog.showPrivacyPolicy(this.game, this.game.activity, this.game.activity.handler, false, false, null);
    }

    private void startLoading()
    {
        this.game.scene = new SplashScreen(this.game);

        // setReady runs later on the activity handler's thread, after the scene has been replaced.
        this.game.activity.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                game.activity.setReady(true);
            }
        });
    }

    @Override
    public void update()
    {
        // Set on the first update, not on construction, so the 1 s condition counts from when the
        // loop starts calling update().
        if (this.startTime2 == 0)
        {
            this.startTime2 = System.currentTimeMillis();
        }

        // move on once the scene has run for over 4 seconds and this update loop for over 1 second
        if (this.elapsedMillis() > 4000 && ((System.currentTimeMillis() - this.startTime2) > 1000))
        {
            startLoading();
        }
    }

    @Override
    public boolean onTap(int x, int y)
    {
        // Taps are consumed and do nothing; only pointer-down in the background area acts.
        return true;
    }

    @Override
    public boolean onPointerDown(int x, int y, TouchEvent touchevent)
    {
        if (this.background.hitTest(x, y))
        {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void render(Canvas canvas)
    {
        canvas.drawColor(Color.WHITE);
        this.background.draw(canvas);
        if (this.logo != null)
        {
            int x = (ScreenLayout.screenWidth / 2);
            int y = (ScreenLayout.screenHeight / 2);

            // The logo is raised by a tenth of its height h, so its lower edge sits at half the
            // height plus 0.4h. The text at plus 0.6h then lands 0.2h below the logo.
            y -= this.logo.getHeight() / 10;

            this.logo.drawCentered(canvas, x, y);
            canvas.drawText("www.puzzle-studio.example", ScreenLayout.screenWidth / 2, ScreenLayout.screenHeight / 2 + (this.logo.getHeight() * 12 / 20), textPaint);
        }

        int y = (canvas.getHeight() * 9 / 10);

        if (this.game.loadingBar != null)
        {
            this.game.loadingBar.drawTextCentered(canvas, y);
        }
    }
}
