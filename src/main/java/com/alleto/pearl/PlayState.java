package com.alleto.pearl;

import android.graphics.Canvas;

/**
 * Gameplay scene. It always runs an unfinished game, loading one if saved.
 */
public class PlayState extends Scene
{
    private int marginX, marginY;

    boolean moveDone = false;
    private boolean exitRequested = false;

    public PlayState(GameState game)
    {
        super(game);

        this.game.activity.services.onGameStart();

        if (this.game.inputHandler == null)
        {
            this.game.inputHandler = new InputHandler(this.game);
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
        this.game.gameView.prepareBoard();

        int w = ScreenLayout.screenWidth;
        // For a 1080-wide screen the flag sits at x 67, y 16.
        this.marginX = w / 16;
        this.marginY = w / 64;
    }

    @Override
    public boolean onBack()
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
            this.game.scene = new StartState(this.game);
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
            this.game.soundPlayer.playEffect(0);

            SaveGame.save(this.game.activity, this.game.adManager);
            this.game.scoreService.submitWin(this.game.screenMode,  this.game.adManager.score.getValue(), this.game.adManager.getRows());
            moveDone = true;
        }
        // level lost
        if (this.game.adManager.getStatus() < 0 && !moveDone)
        {
            this.game.soundPlayer.playEffect(2);
            SaveGame.save(this.game.activity, this.game.adManager);
            this.game.scoreService.submitLoss(this.game.screenMode);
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
        boolean running = !isFinished();
        this.game.adManager.draw(canvas);

        // draws the finishing flag always at the same place
        this.game.scene.drawSprite(canvas, this.marginX, this.marginY, running, 46);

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
        if (this.ready)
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

        // Reached when the scene is not ready or the tap hit neither control region.
        return this.game.adManager.onRelease(x, y);
    }

    @Override
    public void onFocusChanged(boolean flag)
    {
        super.onFocusChanged(flag);

        if (this.game.adManager != null)
        {
            // The score's active state follows window focus.
            this.game.adManager.score.setActive(flag);
        }
    }
}
