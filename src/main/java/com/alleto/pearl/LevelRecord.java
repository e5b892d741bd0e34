/*
 * Tracks best stars, best time, attempts and completions for one level. save and the stream
 * constructor use the same four fields in the same order.
 */
package com.alleto.pearl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LevelRecord
{
	public int bestStars = 0;
	/**
	 * Long.MAX_VALUE stands for no recorded time, so the first lowerTime call always replaces it.
	 */
	public long bestTime = Long.MAX_VALUE;
	public int attempts = 0;
	public int completions = 0;
	
	public void raiseStars(int n)
	{
		bestStars = Math.max(bestStars, n);
	}
	public void lowerTime(long time)
	{
		bestTime = Math.min(bestTime, time);
	}
	
	public void save(DataOutputStream stream) throws IOException
	{
		stream.writeInt(bestStars);
		stream.writeLong(bestTime);
		stream.writeInt(attempts);
		stream.writeInt(completions);
	}
	
	public LevelRecord(DataInputStream stream) throws IOException
	{
		bestStars = stream.readInt();
		bestTime = stream.readLong();
		attempts = stream.readInt();
		completions = stream.readInt();
	}
	
	public LevelRecord() {}
}
