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

        if (this.game.backgroundView == null)
        {
            this.game.backgroundView = new BackgroundView(this.game);
        }

        // load the saved game, if there is one
        this.game.saveGame = SaveGame.load(this.game.activity, this.game);

        if (this.game.saveGame == null)
        {
            // a new game is simply created here with the default size
            this.game.saveGame = new SaveGame(4, 8, this.game, this.game.level);
        }
        else if (this.game.saveGame.getStatus() == 0)
        {
            // an unfinished save keeps its own level
            this.game.level = this.game.saveGame.skin;
        }

        // a finished save is replaced by a new game
        if (this.game.saveGame.getStatus() != 0)
        {
            this.game.saveGame = new SaveGame(4, 8, this.game, this.game.level);
        }

        // Bound only after the final game object is chosen.
        this.game.saveGame.bindHost(this.game);
        this.game.gameView.stopSound();

        int w = ScreenLayout.screenWidth;
        // For a 1080-wide screen the flag sits at x 67, y 16.
        this.marginX = w / 16;
        this.marginY = w / 64;
    }

    @Override
    public boolean onBack()
    {
        // Saved before the flag is set. The next update sees the flag first and leaves before
        // updating the game.
        SaveGame.save(this.game.activity, this.game.saveGame);
        this.exitRequested = true;

        return true;
    }

    @Override
    public void update()
    {
        super.update();

        if (this.exitRequested)
        {
            this.exitRequested = false;
            this.game.scene = new LevelSelectScreen(this.game);
            return;
        }

        this.game.saveGame.update();

        if (this.game.backgroundView != null)
        {
            this.game.backgroundView.update();
        }

        // level won
        if (this.game.saveGame.getStatus() > 0 && !moveDone)
        {
            this.game.soundPlayer.playEffect(0);

            SaveGame.save(this.game.activity, this.game.saveGame);
            this.game.saveData.recordResult(this.game.level,  this.game.saveGame.score.getTotalMillis(), this.game.saveGame.getRows());
            moveDone = true;
        }
        // level lost
        if (this.game.saveGame.getStatus() < 0 && !moveDone)
        {
            this.game.soundPlayer.playEffect(2);
            SaveGame.save(this.game.activity, this.game.saveGame);
            this.game.saveData.recordAttempt(this.game.level);
            moveDone = true;
        }
        if (moveDone)
        {
            // The scene changes only after the game reports over, not as soon as the status turns
            // nonzero.
            if (this.game.saveGame.over)
            {
                if (this.game.saveGame.getStatus() < 0)
                {
                    // retry the same level
                    this.game.scene = new PlayState(this.game);
                }
                else
                {
                    // to go to the next board-size...
                    if (this.game.level < (LevelData.count - 1))
                    {
                        this.game.level++;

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
        return this.game.saveGame.onPress(x, y);
    }

    @Override
    public void render(Canvas canvas)
    {
        boolean running = !hasHitRegions();
        this.game.saveGame.draw(canvas);

        // draws the finishing flag always at the same place
        this.game.scene.drawImage(canvas, this.marginX, this.marginY, running, 46);

        this.game.gameView.drawHud(canvas, running, false);
    }

    @Override
    public void onScroll(TouchEvent touchevent, TouchEvent touchevent1, int distanceX, int distanceY)
    {
        super.onScroll(touchevent, touchevent1, distanceX, distanceY);

        // A scroll is passed to the game as a press at the second event's position.
        this.game.saveGame.onPress((int)touchevent1.getX(),  (int)touchevent1.getY());
    }

    @Override
    public boolean onTap(int x, int y)
    {
        if (this.pressed)
        {
            if (hitTest(x, y) == lastRegionIndex())
            {
                super.toggleSound();
                return true;
            }
            // The region before the sound toggle restarts the game, but only while it is
            // unfinished. Deleting the save keeps the new PlayState from reloading it.
            if (hitTest(x, y) == lastRegionIndex() - 1)
            {
                if (this.game.saveGame.getStatus() == 0)
                {
                    SaveGame.deleteSave(this.game.activity);
                    this.game.scene = new PlayState(this.game);
                }
                return true;
            }
        }

        // Reached when the scene is not pressed or the tap hit neither control region.
        return this.game.saveGame.onRelease(x, y);
    }

    @Override
    public void onFocusChanged(boolean flag)
    {
        super.onFocusChanged(flag);

        if (this.game.saveGame != null)
        {
            // The play timer's resume point is cleared on each focus change.
            this.game.saveGame.score.onVisibilityChanged(flag);
        }
    }
}
