/*
 * Keeps a list of sparks that are added in groups of four, ticked, dropped when their tick returns
 * true and drawn as sprites on a grid of square cells. A decaying sine table shifts each drawn
 * spark sideways.
 */
package com.alleto.pearl;

import android.graphics.Canvas;
import app.graphics.sprite.Sprite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class ParticleEffect implements Serializable {

    private ArrayList<Spark> particles;

    /**
     * Entry i holds sin(0.5 i) * exp(-i / 20); for example, entry 20 is sin(10) * 0.37, roughly
     * -0.20.
     */
    private float[] waveTable = new float[100];

    public ParticleEffect() {
        for (int i = 0; i < this.waveTable.length; i++) {
            this.waveTable[i] = (float) (Math.sin(i * 0.5f) * Math.exp(-i / 20.0f));
        }
        this.particles = new ArrayList<>();
    }

    public void spawn(int x, int y) {
        int br = RandomUtil.nextInt(8);
        int sparkAge = 0;
        this.particles.add(new Spark(x, y, 0, 0, sparkAge + br));
        this.particles.add(new Spark(x, y, -2, 0, 7 + br));
        this.particles.add(new Spark(x, y, -4, 1, 2 + br));
        this.particles.add(new Spark(x, y, -6, 1, 7 + br));
    }

    public void update(boolean highlight, int y) {
        if (highlight) {
            int x = 5;
            this.particles.add(new Spark(x, y, 0, 0, 0, true));
            this.particles.add(new Spark(x, y, -2, 0, 7, true));
            this.particles.add(new Spark(x, y, -4, 1, 2, true));
            this.particles.add(new Spark(x, y, -6, 1, 7, true));
        }
        // The walk goes from the end so that removing index i never shifts an element that has not
        // been visited yet.
        int i = this.particles.size();
        while (true) {
            i--;
            if (i >= 0) {
                if (this.particles.get(i).tick()) {
                    this.particles.remove(i);
                }
            } else {
                return;
            }
        }
    }

    public void draw(Canvas canvas, float x, float y, float size, Sprite[] sprites) {
        Iterator<Spark> it = this.particles.iterator();
        float halfSize = size / 2;
        while (true) {
            if (it.hasNext()) {
                Spark spark = it.next();
                // A spark with a negative age is kept and ticked but not drawn, and age + color
                // must stay below the table's 100 entries.
                if (spark.age >= 0) {
                    // The position is cell coordinates times size plus half a cell, which centers
                    // the sprite in its cell, and the wave term adds a quarter cell per table
                    // unit. For example, size 40, posX 2 and table value 0.2 give x + 80 + 20 + 2.
                    sprites[spark.speed + 25].drawCentered(canvas, x + (spark.posX * size) + halfSize + ((this.waveTable[spark.age + spark.color] * size) / 4.0f), y + (spark.posY * size) + halfSize);
                }
            } else {
                return;
            }
        }
    }
}
