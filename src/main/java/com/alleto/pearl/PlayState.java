package com.alleto.pearl;

import android.graphics.Canvas;

/**
 * Gameplay scene. It always runs an unfinished game, loading one if saved.
 */
public class PlayState extends Screen
{
    private int marginX, marginY;

    boolean moveDone = false;
    private boolean exitRequested = false;

    public PlayState(AppState game)
    {
        super(game);

        this.game.activity.interstitialHelper.onGameStart();

        if (this.game.inputHandler == null)
        {
            this.game.inputHandler = new BackgroundView(this.game);
        }

        // load the saved game, if there is one
        this.game.adManager = SaveGame.load(this.game.activity, this.game);

        if (this.game.adManager == null)
        {
            // a new game is simply created here with the default size
            this.game.adManager = new SaveGame(4, 8, this.game, this.game.screenMode);
        }
        else if (this.game.adManager.getStatus() == 0)
        {
            // an unfinished save keeps its own mode
            this.game.screenMode = this.game.adManager.skin;
        }

        // a finished save is replaced by a new game
        if (this.game.adManager.getStatus() != 0)
        {
            this.game.adManager = new SaveGame(4, 8, this.game, this.game.screenMode);
        }

        // Bound only after the final game object is chosen.
        this.game.adManager.bindHost(this.game);
        this.game.gameView.stopSound();

        int w = ScreenLayout.screenWidth;
        // For a 1080-wide screen the flag sits at x 67, y 16.
        this.marginX = w / 16;
        this.marginY = w / 64;
    }

    @Override
    public boolean isFinished()
    {
        // Saved before the flag is set. The next onEnter sees the flag first and leaves before
        // updating the game.
        SaveGame.save(this.game.activity, this.game.adManager);
        this.exitRequested = true;

        return true;
    }

    @Override
    public void onEnter()
    {
        super.onEnter();

        if (this.exitRequested)
        {
            this.exitRequested = false;
            this.game.scene = new TileGridScreen(this.game);
            return;
        }

        this.game.adManager.update();

        if (this.game.inputHandler != null)
        {
            this.game.inputHandler.update();
        }

        // level won
        if (this.game.adManager.getStatus() > 0 && !moveDone)
        {
            this.game.pauseHandler.playEffect(0);

            SaveGame.save(this.game.activity, this.game.adManager);
            this.game.soundPlayer.recordResult(this.game.screenMode,  this.game.adManager.score.getTotalMillis(), this.game.adManager.getRows());
            moveDone = true;
        }
        // level lost
        if (this.game.adManager.getStatus() < 0 && !moveDone)
        {
            this.game.pauseHandler.playEffect(2);
            SaveGame.save(this.game.activity, this.game.adManager);
            this.game.soundPlayer.recordAttempt(this.game.screenMode);
            moveDone = true;
        }
        if (moveDone)
        {
            // The scene changes only after the game reports over, not as soon as the status turns
            // nonzero.
            if (this.game.adManager.over)
            {
                if (this.game.adManager.getStatus() < 0)
                {
                    // retry the same level
                    this.game.scene = new PlayState(this.game);
                }
                else
                {
                    // to go to the next board-size...
                    if (this.game.screenMode < (LevelData.count - 1))
                    {
                        this.game.screenMode++;

                        this.game.scene = new PlayState(this.game);
                    }
                    else
                    {
                        this.game.scene = new ResultState(this.game);
                    }
                }
            }
        }
    }

    @Override
    public boolean onPointerDown(int x, int y, TouchEvent touchevent)
    {
        super.onPointerDown(x, y, touchevent);
        return this.game.adManager.onPress(x, y);
    }

    @Override
    public void render(Canvas canvas)
    {
        boolean running = !hasHitRegions();
        this.game.adManager.draw(canvas);

        // draws the finishing flag always at the same place
        this.game.scene.drawImage(canvas, this.marginX, this.marginY, running, 46);

        this.game.gameView.drawHud(canvas, running, false);
    }

    @Override
    public void onScroll(TouchEvent touchevent, TouchEvent touchevent1, int distanceX, int distanceY)
    {
        super.onScroll(touchevent, touchevent1, distanceX, distanceY);

        // A scroll is passed to the game as a press at the second event's position.
        this.game.adManager.onPress((int)touchevent1.getX(),  (int)touchevent1.getY());
    }

    @Override
    public boolean onTap(int x, int y)
    {
        if (this.paused)
        {
            if (hitTest(x, y) == lastRegionIndex())
            {
                super.togglePause();
                return true;
            }
            // The region before the pause toggle restarts the game, but only while it is
            // unfinished. Deleting the save keeps the new PlayState from reloading it.
            if (hitTest(x, y) == lastRegionIndex() - 1)
            {
                if (this.game.adManager.getStatus() == 0)
                {
                    SaveGame.deleteSave(this.game.activity);
                    this.game.scene = new PlayState(this.game);
                }
                return true;
            }
        }

        // Reached when the scene is not paused or the tap hit neither control region.
        return this.game.adManager.onRelease(x, y);
    }

    @Override
    public void onFocusChanged(boolean flag)
    {
        super.onFocusChanged(flag);

        if (this.game.adManager != null)
        {
            // The play timer's resume point is cleared on each focus change.
            this.game.adManager.score.onVisibilityChanged(flag);
        }
    }
}
