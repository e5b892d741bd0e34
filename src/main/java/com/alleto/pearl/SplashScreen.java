/*
 * Shows a splash frame over the animated background, then replaces itself with the main menu after
 * four seconds or on the first tap, whichever comes first.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

public class SplashScreen extends Screen {
  int frame = 0;
  double[] ramp = null;

  public SplashScreen(AppState game) {
    super(game);

    if (game.backgroundView == null)
      game.backgroundView = new BackgroundView(game);
    // Fills thirty values that fall evenly from 0.2 - 0.2/30 (about 0.193) at index 0 down to 0 at
    // index 29.
    ramp = new double[30];    
    for(int i=0;i<ramp.length;i++) {
      ramp[i] = 0.2-(i+1)*.2/ramp.length;
    }
  }

  private void switchToNextState() {
    game.scene = new MainMenuState(game);
  }

  @Override
  public void update() {
    game.backgroundView.update();
    // frame stops at the last ramp index, 29, so it can never run past the array.
    if (frame < ramp.length - 1)
      frame++;

    if (elapsedMillis() > 4000)
      switchToNextState();
  }

  @Override
  public void render(Canvas canvas) {
    game.gameView.drawFrame(canvas, false, true, true);
    game.backgroundView.drawOverlay(canvas, game,
        game.gameView.bannerSize, false);
  }

  @Override
  public boolean onTap(int evx, int evy) {
    switchToNextState();
    return true;
  }
  
  @Override
  public boolean onPointerDown(int x, int y, TouchEvent event) {
    // Returns false without calling the base handler.
    return false;
  }
}
