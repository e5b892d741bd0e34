package com.alleto.pearl;

import android.graphics.Canvas;

/**
 * Play menu. The option list and its region numbers depend on canContinue.
 */
public class PlayMenuState extends Screen
{
    boolean canContinue = true;

    private boolean noLives = false;

    public PlayMenuState(AppState game)
    {
        super(game);

        // Continue is offered only when a game object exists and its status is 0. Otherwise the
        // Continue option is dropped and every later option's region index shifts down by one.
        if (this.game.saveGame == null || this.game.saveGame.getStatus() != 0)
        {
            canContinue = false;
        }

        if (this.game.saveData.countCompleted() <= 0)
        {
            noLives = true;
        }
    }

    /**
     * Clearing saveGame and deleting the save makes the next PlayState find nothing to load and
     * create a fresh game.
     */
    private void startNewGame()
    {
        this.game.saveGame = null;

        // we should now also delete any saved game...
        SaveGame.deleteSave(this.game.activity);
        this.game.scene = new LevelSelectScreen(this.game);
    }

    @Override
    public void update()
    {
        super.update();
        this.game.backgroundView.update();
        super.resume();
    }

    @Override
    public boolean onTap(int x, int y)
    {
        if (!pressed)
        {
            return false;
        }
        int region = super.hitTest(x, y);

        // like all menus, we should clear any accidental slides here
        this.game.gameView.resetInput();
        // A tap outside every region counts as Back.
        if (region < 0)
        {
            onBack();

            return true;
        }

        // The last region is the sound toggle. It is tested before the option indices.
        if (region == lastRegionIndex())
        {
            super.toggleSound();
            return true;
        }

        // Post-increment numbers the options in order: 0 Continue, 1 New, 2 Tutorial; without
        // Continue: 0 New, 1 Tutorial. This must match the order in render().
        int b = 0;

        if (canContinue)
        {
            if (region == b++)
            {
                this.game.scene = new PlayState(this.game);
            }
            if (region == b++)
            {
                startNewGame();
            }
            if (region == b++)
            {
                this.game.scene = new TutorialScreen(this.game);
            }
        }
        else
        {
            if (region == b++)
            {
                startNewGame();
            }
            if (region == b++)
            {
                this.game.scene = new TutorialScreen(this.game);
            }
        }
        return true;
    }

    @Override
    public boolean onBack()
    {
        // The game loop sees this flag after the current frame and switches to MainMenuState.
        this.game.exitRequested = true;
        if (this.game.soundOn)
        {
            this.game.gameView.musicPending = true;
        }
        return true;
    }

    @Override
    public void render(Canvas canvas)
    {
        boolean running = !this.game.scene.hasHitRegions();

        this.game.backgroundView.draw(canvas, this.game, this.game.gameView.bannerSize);

        // the logo height
        int h = this.game.gameView.sprites[14].getHeight();

        // determine the actual height
        int height = this.game.gameView.boardHeight();
        int y = height / 3;

        this.game.gameView.sprites[14].drawCentered(canvas, ScreenLayout.screenWidth / 2, y);
        y = ((height * 2) / 3) + h;

        // now draw all the options...
        int x = this.game.gameView.margin;
        int offsetY = x;

        // Numbered the same way as onTap so the cursor highlight lands on the option a tap would
        // pick.
        int b = 0;

        if (canContinue)
        {
            this.game.gameView.drawSpriteAt(canvas,
                                            ((ScreenLayout.screenWidth / 2) + (x / 64)),
                                            (y + (x / 2)),
                                            running, 9,
                                            this.game.gameView.hasCursor && this.game.scene.hitTest(this.game.gameView.cursorX, this.game.gameView.cursorY) == b);
            b++;
        }
        this.game.gameView.drawSpriteAt(canvas,
                                        ((ScreenLayout.screenWidth / 2) - x + (x / 32)),
                                        (y + offsetY + (x / 4)),
                                        running, 10,
                                        this.game.gameView.hasCursor && this.game.scene.hitTest(this.game.gameView.cursorX, this.game.gameView.cursorY) == b);
        b++;
        this.game.gameView.drawSpriteAt(canvas, ((ScreenLayout.screenWidth / 2) + x),
                                        y + offsetY + (x / 4),
                                        running,
                                        19,
                                        this.game.gameView.hasCursor && this.game.scene.hitTest(this.game.gameView.cursorX, this.game.gameView.cursorY) == b);
        b++;

        // a special marker when there are no lives left
        if (this.noLives)
        {
            this.game.hintHand.drawAnimated(canvas, (x + ScreenLayout.screenWidth / 2), (y + offsetY + x / 2), null, 0, false, false);
        }

        this.game.gameView.drawHud(canvas, running, this.game.gameView.paused);

        this.game.backgroundView.drawOverlay(canvas, this.game, this.game.gameView.bannerSize, false);
    }

    @Override
    public boolean onPointerDown(int x, int y, TouchEvent touchevent)
    {
        super.onPointerDown(x, y, touchevent);
        return true;
    }
}
