/*
 * Adds up play time from System.currentTimeMillis. While paused is false, each setPaused call adds
 * the time since the last recorded instant. clearResume drops that instant, so the next call
 * starts a new span without counting the gap.
 */
package com.alleto.pearl;

import java.io.Serializable;

public class PlayTimer implements Serializable {

	boolean paused = false;
	private long totalMillis = 0;
	private long lastResume = 0;
	
	public PlayTimer()
	{
		
	}
	
	public void onVisibilityChanged(boolean visible)
	{
		clearResume();
	}
	
	public void clearResume()
	{
		lastResume = 0;
	}
	
	public void setPaused(boolean paused)
	{
		if (this.paused) return;
		this.paused = paused;
		
		long now = System.currentTimeMillis();
		if (lastResume > 0)
		{
			totalMillis += now - lastResume;
		}
		lastResume = now;
	}
	
	public long getTotalMillis()
	{
		return totalMillis;
	}
}
