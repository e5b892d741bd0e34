/*
 * Lays out and draws a fixed screen: a title sprite, the app name and version text, a box sprite
 * and one side sprite, stacked top to bottom. They are spaced by a unit computed once in the
 * constructor. Hit regions are added during render only while the scene has none. onTap maps the
 * touched region's index to the website, the games dialog, the developer page or the sound toggle,
 * and any other index leaves through onBack.
 */
package com.alleto.pearl;

import android.graphics.Canvas;
import app.graphics.sprite.Sprite;

public class AboutScene extends Screen {

    private float buttonsY;

    private float spacing;

    /**
     * Field initializers run after super(appState) returns, so Screen's constructor must already
     * have set this.game for these three lookups.
     */
    private int sideSpriteHeight = this.game.gameView.sprites[7].getHeight();

    private Sprite titleSprite = ScreenLayout.createSprite(1, this.game.activity);

    private Sprite buttonSprite = ScreenLayout.createSprite(3, this.game.activity);

    private float titleY;

    private int versionY;

    public AboutScene(AppState appState) {
        super(appState);
        int boxH = this.buttonSprite.getHeight();
        // This spreads the leftover height over 50 units. The layout uses 10 above the title and
        // 10 between each later block, which leaves 10 below. Example: screen 1280, bannerHeight
        // 100, title 300, box 150, text 40 and side sprite 200 leave 450, so spacing is 9.
        this.spacing = (ScreenLayout.screenHeight - ScreenLayout.bannerHeight - this.titleSprite.getHeight() - boxH - this.game.gameView.textSize * 2 - this.sideSpriteHeight) / 50.0f;
        // Continuing the example with spacing 9: titleY is 300 + 180 = 480, versionY is 480 + 80 +
        // 90 = 650 and buttonsY is 650 + 150 + 90 = 890.
        this.titleY = this.titleSprite.getHeight() + 20.0f * this.spacing;
        this.versionY = (int) (this.titleY + this.game.gameView.textSize * 2 + 10.0f * this.spacing);
        this.buttonsY = this.versionY + boxH + (10.0f * this.spacing);
    }

    /**
     * This always returns true and always sets exitRequested. While the sound is on, it also asks
     * for the music again.
     */
    @Override
    public boolean onBack() {
        this.game.exitRequested = true;
        if (this.game.soundOn) {
            this.game.gameView.musicPending = true;
        }
        return true;
    }

    @Override
    public void update() {
        super.update();
        this.game.backgroundView.update();
        super.resume();
    }

    @Override
    public boolean onPointerDown(int x, int y, TouchEvent event) {
        return false;
    }

    @Override
    public void render(Canvas canvas) {
        // This is true only while the scene holds no hit regions, so regions are registered on the
        // first render and reused afterwards; drawSprite and drawHud get the same flag.
        boolean doHits = !this.game.scene.hasHitRegions();
        this.game.gameView.drawFrame(canvas, true, false, true);
        this.titleSprite.drawHorizontallyCentered(canvas, ScreenLayout.screenWidth / 2, this.spacing * 10.0f);
        if (!ScreenLayout.layoutReady) {
            this.game.gameView.drawTextCentered(canvas, ScreenLayout.screenWidth / 2, this.titleY + this.game.gameView.textSize, this.game.activity.getResources().getText(R.string.app_name).toString());
        } else {
            this.game.gameView.drawTextCentered(canvas, ScreenLayout.screenWidth / 2, this.titleY + this.game.gameView.textSize, this.game.activity.getResources().getText(R.string.app_name_pro).toString());
        }
        // The version name is looked up on every render, and an empty string is drawn if the
        // lookup throws.
        String revision = "";
        try {
            revision = this.game.activity.getPackageManager().getPackageInfo(this.game.activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        this.game.gameView.drawTextCentered(canvas, ScreenLayout.screenWidth / 2, this.titleY + this.game.gameView.textSize * 2, revision);
        this.buttonSprite.drawHorizontallyCentered(canvas, ScreenLayout.screenWidth / 2, this.versionY);
        int boxW = this.buttonSprite.getWidth();
        int boxH = this.buttonSprite.getHeight();
        if (doHits) {
            this.game.scene.addHitRegion((ScreenLayout.screenWidth / 2) - (boxW / 2), this.versionY, (ScreenLayout.screenWidth / 2) + (boxW / 2), this.versionY + boxH);
        }

        // The side sprite is highlighted only when a cursor exists and lies over hit region 1.
        this.game.gameView.drawSprite(canvas, ScreenLayout.screenWidth / 2, this.buttonsY + (this.sideSpriteHeight / 2), doHits, 18, (this.game.gameView.hasCursor && this.game.scene.hitTest(this.game.gameView.cursorX, this.game.gameView.cursorY) == 1));

        this.game.backgroundView.drawOverlay(canvas, this.game, this.game.gameView.bannerSize, false);
        this.game.gameView.drawHud(canvas, doHits, this.game.gameView.ready);
    }

	@Override
	public boolean onTap(int rawX, int rawY) {
        int id = hitTest(rawX, rawY);
         // The last registered region toggles the sound, and it is checked before any other id.
         if (id == lastRegionIndex()) {
            super.toggleSound();
            return true;
        }
		if (id == 0) {
			this.game.activity.openWebsite();
		} else if (id == 1) {
			this.game.activity.showOurGamesDialog();
		} else if (id == 2) {
            this.game.activity.openDeveloperPage();
		} else {
            // Any other id leaves through onBack, which sets exitRequested.
            onBack();
        }
         return true;
    }
}
