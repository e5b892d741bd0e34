/*
 * Main menu scene. Creating it shows the privacy dialog; accepting records ad consent and starts
 * ads, and exiting finishes the activity. Each frame it advances the background and banner, draws
 * four buttons below the logo and then the sound HUD, and records their hit regions once. A tap
 * chooses the next scene or action by hit-region index.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

import lib.game.core.ads.AdHelper;

public class MainMenuState extends Screen implements PrivacyDialog.DialogCallback {

	public MainMenuState(AppState game) {
		super(game, true);
		// Shown each time a main menu is built.
		PrivacyDialog.showPrivacyPolicy(this.game, this.game.activity, this.game.activity.handler, true, true, this);
	}

	public void onAccept() {
		AdHelper.consentGiven=true;

		game.activity.initAds();

	}

	public void onExit() {
		game.activity.finish();

	}


	public void update() {
		game.backgroundView.update();
		game.gameView.advance(true);
		super.resume();
	}

	public boolean onPointerDown(int x, int y, TouchEvent ev) {

		super.onPointerDown(x, y, ev);
		return false;
	}

	public void render(Canvas canvas) {

	 	game.backgroundView.draw(canvas, game, game.gameView.bannerSize);
		int logoHeight=game.gameView.sprites[14].getHeight();
		int bottom=game.gameView.boardHeight();
		// Hit regions are recorded only on a frame where the scene has none yet; later frames
		// reuse them.
		boolean computeRegions=!game.scene.hasHitRegions();
		int menuY;
		// With no room for the board, the buttons sit just above the banner and margins instead of
		// two thirds down the board area.
		if(bottom<=0)
			menuY=ScreenLayout.screenHeight-ScreenLayout.bannerHeight-game.gameView.margin*2-game.gameView.margin/2;
		else
			menuY=logoHeight+(bottom*2/3);
		// The buttons are drawn in region order 0 to 3, and each one is highlighted while the
		// cursor is over its own region index.
		game.gameView.drawSpriteAt(canvas,ScreenLayout.screenWidth/2+ (game.gameView.margin/64),menuY+(game.gameView.margin/2),computeRegions,16,
				game.gameView.hasCursor&&game.scene.hitTest(game.gameView.cursorX,game.gameView.cursorY)==0);
		game.gameView.drawSpriteAt(canvas,(ScreenLayout.screenWidth/2)-game.gameView.margin+(game.gameView.margin/32),menuY+game.gameView.margin +(game.gameView.margin/4),computeRegions,17,
				game.gameView.hasCursor&&game.scene.hitTest(game.gameView.cursorX,game.gameView.cursorY)==1);
		game.gameView.drawSpriteAt(canvas,(ScreenLayout.screenWidth/2)+game.gameView.margin,menuY+game.gameView.margin +(game.gameView.margin/4),computeRegions,15,
				game.gameView.hasCursor&&game.scene.hitTest(game.gameView.cursorX,game.gameView.cursorY)==2);
		game.gameView.drawSpriteAt(canvas,(ScreenLayout.screenWidth/2)+ (game.gameView.margin/64),menuY+game.gameView.margin*2,computeRegions,18,
				game.gameView.hasCursor&&game.scene.hitTest(game.gameView.cursorX,game.gameView.cursorY)==3);
		game.gameView.sprites[14].drawHorizontallyCentered(canvas,ScreenLayout.screenWidth/2,bottom/3);
		game.gameView.drawHud(canvas, computeRegions,game.gameView.ready);
		game.backgroundView.drawOverlay(canvas, game, game.gameView.bannerSize, false);
	}

	/**
	 * Needs a press first. Regions 0 to 3 are the buttons in drawing order, and 4 is the sound
	 * icon, whose region drawHud adds last.
	 */
	public boolean onTap(int x, int y) {
		if(!super.pressed)
			return false;
		int r=super.hitTest(x, y);
		switch(r)
		{
		case 0:game.scene=new PlayMenuState(game);return true;
		case 1:game.scene=new ResultState(game);return true;
			case 2:game.scene=new AboutScene(game);return true;
			case 3:game.activity.openDeveloperPage();return true;
		case 4:super.toggleSound();return true;
		default:return false;
		}
	
	}

}
