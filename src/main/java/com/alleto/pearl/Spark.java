/*
 * Spark is a serializable particle with a position, speed, colour and age. It is ticked once per
 * frame. While its age is non-negative it rises by fadeRate each tick. tick() returns true once
 * the age passes 20, or 60 for a long-lived spark.
 */
package com.alleto.pearl;

import java.io.Serializable;

public class Spark implements Serializable
{
    public int color;
    public int speed;
    public float posX;
    public float posY;
    public int age;
    private float fadeRate = 0.03f;
    private boolean longLife = false;

    public boolean tick()
    {
        age++;

        // negative age is sort of a pause
        if (age < 0) return false;

        // move up
        posY -= fadeRate;

        if (longLife)
        {
            if (age > 60)
            {
                return true;
            }
        }
        else
        {
            if (age > 20)
            {
                return true;
            }
        }
        return false;
    }

    public Spark(int x, int y, int age, int speed, int color, boolean longLife)
    {
        this.posX = x;
        this.posY = y;
        this.age = age;
        this.speed = speed;
        this.color = color;
        this.longLife = longLife;
        if (longLife)
        {
            // Long-lived sparks rise 0.05 to about 0.083 per tick, and short-lived ones rise 0.03
            // to 0.05.
            fadeRate = (float)(0.05 + (RandomUtil.nextFloat() / 30f));
        }
    }

    /**
     * This form leaves longLife false, so the spark expires after age 20.
     */
    public Spark(int x, int y, int age, int speed, int color)
    {
        this.posX = x;
        this.posY = y;
        this.age = age;
        this.speed = speed;
        this.color = color;
        fadeRate = (float)(0.03 + (RandomUtil.nextFloat() / 50f));
    }
}
