/*
 * Loads three raw sound resources into a SoundPool and plays them by index when sound is on.
 * playOrReplace plays only while loaded is set. release frees the pool and clears that flag, and
 * loadSounds can build the pool again.
 */
package com.alleto.pearl;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {
	
	int[] soundIds = new int[] { R.raw.end_game, R.raw.plum, R.raw.bad };
	int[] loadedIds = null;
	SoundPool soundPool = null;
	boolean loaded = false;
	
	public int streamId = 0;
	
	private Context context;
	private AppState game;
	
	public SoundPlayer(AppState game)
	{
		// context must be set before loadSounds, which loads the resources through it; game is
		// read only by playEffect.
		context = game.context;
		loadSounds();
		this.game = game;
	}

	public void playEffect(int what)
	{
		// Plays only while game.soundOn is set. Any playback exception is swallowed.
		if (!game.soundOn) return;
		try
		{
			// streamId changes only when playOrReplace is called with newId true, which playEffect
			// never does.
			playOrReplace(what, streamId, false);
		}
		catch (Exception ex)
		{
			// failsafe
		}
	}
	
	void playOrReplace(int index, int oldId, boolean newId)
	{
		if (loaded)
		{
			if (oldId != 0)
			{
				soundPool.stop(oldId);
			}
			// index is the position in soundIds, 0 to 2, and an entry whose loaded id is 0 is
			// skipped.
			if (index >= 0 && loadedIds[index] != 0)
			{
				int id = soundPool.play(loadedIds[index], 0.9f, 0.9f, 1, 0, 1.0f);
				if (newId)
				{
					streamId = id;
				}
			}
		}
	}
	
	public void loadSounds()
	{
		// The pool plays at most five streams at once.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		loadedIds = new int[soundIds.length];
		for (int i = 0; i < soundIds.length; i++)
		{
			loadedIds[i] = soundPool.load(context, soundIds[i], 1);
		}
		loaded = true;
	}
	
	public void release()
	{
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		loaded = false;
	}
}
