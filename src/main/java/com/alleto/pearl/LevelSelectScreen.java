/*
 * Shows a five-column grid of level tiles, takes touches and launches play for unlocked levels.
 * The constructor loads save data, works out the layout and builds one Tile per level, then may
 * offer a rating dialog. Pointer-down and scroll set selectedIndex, which render uses to show that
 * level's best stars above the grid. A tap either toggles sound, starts the tapped unlocked level,
 * or goes back when it lands outside every hit region and every cell.
 */
package com.alleto.pearl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.TextView;

public class LevelSelectScreen extends Screen {

  private Tile[] tiles;
  private int gridLeft;
  private int gridTop;
  private int footerY;
  private int cellWidth;
  private int cellHeight;  
  private int columns;
  private int rows;
  private int bottomSpace;
  private int iconHeight; 
  private int rowSpacing;
  private int selectedIndex=-1; 
  
  public LevelSelectScreen(AppState game) {
    super(game);
    game.saveData.loadLevels();
    cellWidth = ScreenLayout.screenWidth / 5;
    cellHeight = 14 * game.gameView.tileSprites[0].getHeight() / 10;
    rowSpacing=cellHeight;
    columns = 5;
    // Rounds up so a partial last row still gets space; for example, 23 levels give 4 full rows
    // plus 1, so 5 rows.
    rows = LevelData.count / 5;
    if ((LevelData.count % 5) != 0) rows++;
    gridLeft = (ScreenLayout.screenWidth - cellWidth * 5) / 2;
    
    iconHeight=game.gameView.sprites[45].getHeight();
    // Whatever height is left after the banner, one and a half icon heights and all rows becomes
    // bottomSpace. A third of it goes above the grid; for example, height 1000, banner 100, icon
    // 60 and 5 rows of 140 leave 110, so gridTop is 36 + 90 = 126.
    int available = ScreenLayout.screenHeight - ScreenLayout.bannerHeight - iconHeight * 3 / 2;
    available= available- rows * rowSpacing;
    bottomSpace=available;
    gridTop= bottomSpace * 1 / 3 + iconHeight * 3 / 2;
    footerY = iconHeight/2;
    // When the rows don't fit, the layout is recomputed with only one icon height reserved, and
    // the footer icon moves to a third of the new leftover.
    if(bottomSpace < 0){
      bottomSpace =ScreenLayout.screenHeight -ScreenLayout.bannerHeight- iconHeight - rows * rowSpacing;
      gridTop= bottomSpace * 1 / 3 + iconHeight;
      footerY = bottomSpace/3;
      }
    tiles = new Tile[LevelData.count];
    for (int i = 0; i < LevelData.count; i++) {
      // Unlocked levels use tile sprite 6 and locked ones use sprite 5.
      int sprite = game.saveData.isUnlocked(i) ? 6 : 5;
      tiles[i] = new Tile(sprite, gridLeft + (i % columns) * cellWidth,gridTop+(i/columns)*rowSpacing);
    }
    checkRating();
  }

  /**
   * Maps a screen point to a level index, or -1 when the point is off the grid or past the last
   * level. floorDiv keeps points just left of or above the grid negative; for example, x =
   * gridLeft - 1 gives column -1 instead of 0.
   */
  private int cellAt(int x, int y) {
    int col = Math.floorDiv(x - gridLeft, cellWidth);
    int row = Math.floorDiv(y - gridTop, cellHeight);
    int idx = -1;
    if (col >= 0 && col < columns) {
      if (row >= 0) idx = row * columns + col;
    }
    return (idx >= 0 && idx < LevelData.count) ? idx : -1;
  }

  @Override
  public boolean onBack() {
    // Back always reports itself handled; it only sets flags for the app to act on.
    game.exitRequested = true;
    if (game.soundOn) game.gameView.musicPending = true;
    return true;
  }
  
  @Override
  public void update() {
    super.update();
    // Drives each tile's fade and idle animation; the per-tile return values are not used here.
    for (int i = 0; i < LevelData.count; i++)
      tiles[i].update();
  }

  @Override
  public boolean onPointerDown(int x, int y, TouchEvent event) {
    super.onPointerDown(x, y, event);
    selectedIndex=cellAt(x, y);
    return true;
  }

  @Override
  public void render(Canvas canvas) {
    game.backgroundView.draw(canvas, game,
        game.gameView.bannerSize);

    // The help panel is shown only while the current scene has no hit regions.
    boolean showHelpPanel = !game.scene.hasHitRegions();
    
    game.gameView.sprites[45].drawHorizontallyCentered(canvas,
        ScreenLayout.screenWidth / 2, footerY);
    for (int i = 0; i < LevelData.count; i++) {
      Tile t=tiles[i];
      // Tiles are drawn at their cell centres, with the level number (1-based) over each one.
      float cx = t.x + cellWidth / 2;
      float cy = t.y + cellHeight / 2;
      t.draw(canvas, cx, cy, game.gameView.tileSprites);
      game.gameView.digitFont
          .drawNumberMiddleSpaced(canvas, cx, cy, i + 1);
    }
    // The best-star count for the touched level sits one digit height above the grid.
    if(selectedIndex>=0) {
      game.gameView.digitFont.drawNumberMiddle(canvas,
          ScreenLayout.screenWidth / 2, gridTop-DigitFont.digitHeight, game.saveData.levels[selectedIndex].bestStars);
      
    }
    game.gameView.drawHud(canvas, showHelpPanel, game.gameView.ready);

    game.backgroundView.drawOverlay(canvas, game,
        game.gameView.bannerSize, false);
  }

  @Override
  public void onScroll(TouchEvent from, TouchEvent to,int deltax,int deltay) {
    // Dragging moves the selection with the finger; leaving the grid sets -1, which hides the star
    // count.
    int hit=cellAt((int)to.x,(int)to.y);
    selectedIndex=hit;
  }

  @Override
  public boolean onTap(int evx, int evy) {
    // Taps are only handled after a press on this screen. Otherwise they are left to other handlers.
    if (!pressed)
      return false;

    int selection = super.hitTest(evx, evy);
    game.gameView.resetInput();
    // The last hit region is the sound toggle.
    if (selection == lastRegionIndex()) {
      toggleSound();
      return true;
    }

    // Any cell hit consumes the tap and clears the selection, even for a locked level, which just
    // does nothing.
    int hit = cellAt(evx, evy);

    if (hit >= 0) {
      if(game.saveData.isUnlocked(hit)) {
        game.level = hit;
        game.saveGame = null;
        game.activity.interstitialHelper.show();
        game.scene = new PlayState(game);
      }
      selectedIndex=-1;
      
      return true;
      
    }else if(selection < 0) {
      onBack();
      return true;
    }
    return false;
  }

  public void checkRating() {
    // present review dialog if not previously rated
    if (!game.getPrefBoolean("rated")) {
      // The prompt appears only once level index 10 is unlocked and the "rated" preference is
      // still false.
      if (game.saveData.isUnlocked(10)) 
        showRatingDialog();
    }
  }

  /**
   * Builds the dialog inside a Runnable posted to the activity's handler. It can't be cancelled,
   * and both buttons store "rated", so the prompt is never offered again after either choice.
   */
  public void showRatingDialog() {
    game.activity.handler.post(new Runnable() {
      @Override
      public void run() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(game.activity);
        dlg.setCancelable(false);
        
        TextView msg = new TextView(game.activity);
        msg.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6.0f,
            game.activity.getResources().getDisplayMetrics()));
        msg.setText("");
        String u = game.saveData.getPlayerName();
        // The player's name and a comma are added in front of the message only when a name is set.
        if (u.length() > 0) {
          msg.append(u);
          msg.append(", ");
        }
        msg.append(game.activity.getString(R.string.pleaseRate));

        dlg.setView(msg);
        dlg.setTitle(R.string.app_name);
        dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            game.putPrefBoolean("rated", true);
            game.activity.openRateApp();
          }
        });

        dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            game.putPrefBoolean("rated", true);
          }
        });
        dlg.show();
      }
    });
  }
}
