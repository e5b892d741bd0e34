/*
 * This runs the game loop on its own thread. On the first run it loads button sprites, the hint
 * hand, tile sprites and both digit fonts into the shared GameView. After each step it draws a
 * frame, so the splash scene and loading bar visibly advance. The loop then updates the current
 * scene, processes input, draws and posts the surface, and sleeps so each cycle takes about 33 ms.
 * running is volatile and set from outside through setRunning. It must be true before start(), or
 * loading stops after the first sprite and the loop never runs.
 */
package com.alleto.pearl;

import app.graphics.sprite.Sprite;
import lib.game.engine.render.Renderer;

public class GameThread extends Thread
{
    private GameView gameView;
    private volatile boolean running = false;
    Renderer renderer = null;

    private AppState game;
    private long frameStartTime;

    public GameThread(GameView gameView, AppState game)
    {
        this.gameView = gameView;
        this.game = game;

        // The renderer's prepare() provides the canvas that drawFrame() and run() draw on and
        // later post back to the holder.
        this.renderer = new Renderer(gameView);
    }

    // loads all sprites, drawing a frame after each one so the loading progress shows
    private void loadResources()
    {
        // The splash scene is installed first, so every drawFrame() during loading renders it.
        this.game.scene = new SplashState(this.game);
        this.game.resourcesLoaded = false;
        this.gameView.sprites = null;

        int[] sources = ScreenLayout.buttonIds;
        this.gameView.sprites = new Sprite[sources.length];

        if (this.game.loadingBar != null)
        {
            // The bar counts one step per button sprite, two steps around the hint hand and one
            // per tile. For example, 20 buttons and 10 tiles give 32 steps.
            this.game.loadingBar.prepare(sources.length + 2 + ScreenLayout.tileIds.length);
        }
        for (int i = 0; i < ScreenLayout.buttonIds.length; i++)
        {
            float scaleX = ScreenLayout.screenWidth / ScreenLayout.buttonSizes[i];

            if (this.game.loadingBar != null)
            {
                this.game.loadingBar.load();
            }

            // The last argument is true only when the scale is more than 0.1 away from 1: a scale
            // of 1.05 gives false and 1.5 gives true.
            this.gameView.sprites[i] = new Sprite(this.game.context, ScreenLayout.buttonIds[i], scaleX, Math.abs(1 - scaleX) > 0.1);

            drawFrame();

            // Leaving early keeps resourcesLoaded false, so the next run() loads again.
            if (!isRunning()) return;
        }

        // The hint hand is created between the button and tile loops, and the two load() calls
        // after it fill the two extra bar steps.
        this.game.hintHand = new AnimatedSprite(this.game.context, ScreenLayout.screenWidth, ScreenLayout.screenHeight);

        if (this.game.loadingBar != null)
        {
            this.game.loadingBar.load();
        }

        drawFrame();

        if (this.game.loadingBar != null)
        {
            this.game.loadingBar.load();
        }

        drawFrame();

        this.gameView.tileSprites = new Sprite[ScreenLayout.tileIds.length];
        for (int i = 0; i < ScreenLayout.tileIds.length; i++)
        {
            float scaleX = ScreenLayout.screenWidth / ScreenLayout.referenceWidth;

            this.gameView.tileSprites[i] = new Sprite(this.game.context, ScreenLayout.tileIds[i], scaleX, Math.abs(1 - scaleX) > 0.1);

            if (this.game.loadingBar != null)
            {
                this.game.loadingBar.load();
            }
            drawFrame();

            if (!isRunning()) return;
        }

        // Must follow sprite loading. With height 1920, bannerHeight 100, spriteHeight 300 and
        // margin 50, textSize = (1920 - 100 - 300 - 200) / 9 = 146.
        this.game.gameView.margin = (this.game.gameView.sprites[7].getHeight());
        this.game.gameView.spriteHeight = (this.game.gameView.sprites[14].getHeight());
        this.game.gameView.textSize = (ScreenLayout.screenHeight - ScreenLayout.bannerHeight - this.game.gameView.spriteHeight - this.game.gameView.margin * 4) / 9;

        this.game.gameView.digitFont = new DigitFont(this.game.context, ScreenLayout.screenWidth, ScreenLayout.screenHeight);

        this.game.gameView.numberRenderer = new NumberRenderer(this.game.context, ScreenLayout.screenWidth, ScreenLayout.screenHeight);

        // DigitFont's constructor must run first, because this copies its static digit height.
        this.game.gameView.digitHeight = DigitFont.digitHeight;
        // This is set only at the very end, so any early return leaves it false.
        this.game.resourcesLoaded = true;
    }

    public boolean isRunning()
    {
        return running;
    }

    /**
     * The canvas is posted in finally even if onDraw throws. Unlike the loop in run(), exceptions
     * here reach the caller.
     */
    public void drawFrame()
    {
        try
        {
            this.renderer.prepare();

            synchronized (gameView.getHolder())
            {
                if (this.renderer.canvas != null)
                {
                    this.gameView.onDraw(this.renderer.canvas);
                }
            }
        }
        finally
        {
            if (this.renderer.canvas != null)
            {
                // Do not leave the SurfaceHolder in an inconsistent state
                gameView.getHolder().unlockCanvasAndPost(this.renderer.canvas);
            }
        }
    }

    public void setRunning(boolean run)
    {
        this.running = run;
    }

    @Override
    public void run()
    {
        long runtime;

        // Loading runs on this thread before the loop, so no scene update happens until it
        // returns.
        if (!this.game.resourcesLoaded)
        {
            loadResources();
        }

        while (running)
        {
            runtime = System.currentTimeMillis();

            // While focus is lost, the scene is not updated or drawn, but the loop still sleeps
            // each cycle.
            if (!this.game.activity.focusLost)
            {
                this.game.scene.update();

                this.game.gameView.processEvents();

                // Taken after update and input, so frameTime covers drawing and posting. When
                // focus is lost it is not refreshed, and frameTime keeps growing.
                this.frameStartTime = System.currentTimeMillis();
                try
                {
                    this.renderer.prepare();

                    synchronized (gameView.getHolder())
                    {
                        if (this.renderer.canvas != null)
                        {
                            this.gameView.onDraw(this.renderer.canvas);
                        }
                    }
                }
                catch (Exception exception)
                {
                    // Drawing errors are printed, and the finally block still posts the canvas.
                    System.out.println(exception);
                }
                finally
                {
                    if (this.renderer.canvas != null)
                    {
                        try
                        {
                            // Do not leave the SurfaceHolder in an inconsistent state
                            gameView.getHolder().unlockCanvasAndPost(this.renderer.canvas);
                        }
                        catch (Exception e)
                        {

                        }
                    }
                }

                // Handled after the frame is posted; any scene is replaced by MainMenuState.
                if (this.game.exitRequested)
                {
                    this.game.exitRequested = false;
                    this.game.scene = new MainMenuState(this.game);
                }
            }

            // time left of the 33 ms frame
            runtime = ((33) - (System.currentTimeMillis() - runtime));
            // lastTime holds the time left in the frame, which can be negative. For example, 40 ms
            // of work gives -7, and the loop then sleeps only 1 ms.
            this.gameView.lastTime = runtime;
            this.gameView.frameTime = System.currentTimeMillis() - this.frameStartTime;

            try
            {
                if (runtime > 0)
                {
                    Thread.sleep(runtime);

                    // This is checked only on frames that finished early. The static flag adds a
                    // single 4 s pause and is then cleared.
                    if (MainActivity.sExitRequested)
                    {
                        Thread.sleep(4000);
                        MainActivity.sExitRequested = false;
                    }
                }
                else
                {
                    Thread.sleep(1);
                }
            }
            catch (Exception exception)
            {

            }
        }
    }
}
