/*
 * Holds the animation state of one grid cell: a ten-frame cross-fade between sprites, an
 * occasional random idle overlay, a popped hold sequence and startY creeping down toward y. update
 * advances all of these once per frame and returns true when something visible changed. draw uses
 * the centre it is given, not x and y.
 */
package com.alleto.pearl;

import android.graphics.Canvas;

import app.graphics.sprite.Sprite;

import java.io.Serializable;

public class Tile implements Serializable {
  
  public float startY;
  public float homeX;  
  public float x, y;
  public int spriteIndex;
  public int prevSpriteIndex;
  public int fadeFrames;
  public int delayFrames;
  public int idleTimer;
  public int holdFrames;
  public static float stepSize = 0.3f; 
  public boolean popped = false;  

  public Tile(int s, int x, int y) {
    spriteIndex = s;
    prevSpriteIndex = s;
    fadeFrames = -1;
    delayFrames = 0;
    this.homeX = this.x = x;
    this.y = y;
    // startY begins at -1, so a tile with y >= 0 slides down from there at stepSize per frame.
    startY = -1;
    idleTimer = 100;
  }

  public boolean update() {
    // While delayFrames counts down, every other animation is frozen.
    if (delayFrames > 0) {
      delayFrames--;
      return false;
    }
    boolean ac = false;
    if (fadeFrames >= 0) {
      fadeFrames--;
      // Reports a change only on the frame the fade ends, when fadeFrames drops from 0 to -1.
      ac = fadeFrames < 0; // Done fading
    }

    // A popped tile still holding returns early, so its idle timer and slide pause.
    if (popped && holdFrames > 0) {
      holdFrames--;
      return true;
    }

    if (idleTimer < 100) {
      idleTimer++;
    }
    // Once idle, each frame has a 1 in 1330 chance to restart the timer. draw then shows overlay
    // sprites 15 to 20 while the timer counts from 0 to 5.
    if (idleTimer >= 100) {
      int i = RandomUtil.nextInt(1330);
      if (i == 0) {
        idleTimer = 0;
      }
    }

    if (startY < y) {
      startY += Tile.stepSize;
      // Clamped so the slide ends exactly at y; for example, from -1 toward 2 at 0.3 per frame
      // takes ten frames.
      if (startY > y) {
        startY = y;
      }
      ac = true;
    }
    return ac;
  }

  public void setSprite(int i) {
    prevSpriteIndex = spriteIndex;
    spriteIndex = i;
    // The fade runs for eleven update calls, from 10 down to -1.
    fadeFrames = 10;
  }

  public void draw(Canvas canvas, float cx, float cy, Sprite[] tileSprites) {
    if (!popped) {
      if (fadeFrames >= 0) {
        // Alpha is split between the two sprites; for example, fadeFrames 5 gives the old sprite
        // 127 and the new one 128.
        tileSprites[prevSpriteIndex].drawWithAlpha(canvas, cx, cy,
            255 * fadeFrames / 10);
        tileSprites[spriteIndex].drawWithAlpha(canvas, cx, cy,
            255 - 255 * fadeFrames / 10);
      } else {
        tileSprites[spriteIndex].drawCentered(canvas, cx, cy);
      }
      if (idleTimer < 6) {
        int ii = idleTimer + 15;
        tileSprites[ii].drawCentered(canvas, cx, cy);
      }
    } else if (holdFrames > 0) {
      // holdFrames 10 shows sprite 15, and the index climbs to 24 as holdFrames reaches 1.
      tileSprites[25 - holdFrames].drawCentered(canvas, cx, cy);
    }
  }

  /**
   * Leaves startY and homeX alone, so raising y resumes the downward slide in update.
   */
  public void moveTo(int x, int y) {
    this.x = x;
    this.y = y;
  }
}
