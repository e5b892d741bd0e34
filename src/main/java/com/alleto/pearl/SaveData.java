/*
 * Stores player identity and per-level progress in two app-private files. The constructor draws a
 * random saveId and records the current time, and readSave overwrites both plus the player name if
 * the profile file exists. loadLevels then reads the "levels" file and fills every missing record
 * with a fresh one. recordResult and recordAttempt change one record, rewrite the whole levels
 * file and ignore write errors. A positive formatVersion is appended to the profile file name.
 */
package com.alleto.pearl;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveData {
	
	private String saveName = "gemtris_save";
	public LevelRecord[] levels;
	
	public int highestLevel = 0;
	public long saveId = 0;
	public String playerName = "";
	public long startTime;
	
	private Context context;

	public SaveData(Context context, int formatVersion)
	{
		saveName = "gemtris_save";		
		if (formatVersion > 0)
		{
			saveName += formatVersion;
		}
		// The + 1 keeps saveId at 1 or higher.
		saveId = (long)(Math.random() * 9.223372036854776E16) + 1;
		startTime = System.currentTimeMillis();
		try
		{
			readSave(context);
		}
		catch (Exception ex)
		{
			// normal - nonexistent save. 
		}
		
		// context must be set before loadLevels, which opens its file through this field; readSave
		// receives the context as an argument instead.
		this.context = context;
		loadLevels();
	}
	
	public int countCompleted()
	{
		int count = 0;
		for (int i = 0; i < levels.length; i++)
		{
			// This returns one more than the highest completed index, not the number of completed
			// levels: with only level 4 completed it returns 5.
			count = levels[i].completions > 0 ? i + 1 : count;
		}
		return count;
	}
	
	public int totalStars()
	{
		int count = 0;
		for (int i = 0; i < levels.length; i++)
		{
			count += levels[i].bestStars;
		}
		return count; 
	}
	
	public boolean isUnlocked(int level)
	{
		if (level == 0)
		{
			return true;
		}
		// Level n unlocks once level n - 1 has at least one completion; level 0 is always open.
		return levels[level - 1].completions > 0;
	}
	
	public String getPlayerName()
	{
		return playerName == null ? "" : playerName;
	}
	
	public void readSave(Context context) throws IOException
	{      
		FileInputStream fIn = context.openFileInput(saveName);        
		DataInputStream dIn = new DataInputStream(fIn);        
		try
		{
			saveId = dIn.readLong();
			startTime = dIn.readLong();

			playerName = dIn.readUTF();
			if (playerName == null)
			{
				playerName = "";
			}
		}
		finally
		{
			dIn.close();
		}
	}
	
	public void loadLevels()
	{
		levels = new LevelRecord[LevelData.count];
		try
		{
            FileInputStream fIn = context.openFileInput("levels");
			DataInputStream dIn = new DataInputStream(fIn);
			try
			{
				// If the file holds more records than LevelData.count, the out-of-range index is
				// caught below, and the records read so far are kept. Any records not read stay
				// null until the fill loop.
				int n = dIn.readInt();
				for (int i = 0; i < n; i++)
				{
					levels[i] = new LevelRecord(dIn);
				}
			}
			finally
			{
				dIn.close();
			}
		}
		catch (Exception ex)
		{
			// normal - nonexistent save. 
		}
		
		for (int i = 0; i < levels.length; i++)
		{
			if (levels[i] == null)
			{
				levels[i] = new LevelRecord();
			}
		}
	}
	
	public void writeSave(Context context) throws IOException
	{      
		FileOutputStream fOut = context.openFileOutput(saveName, Context.MODE_PRIVATE);        
		DataOutputStream dOut = new DataOutputStream(fOut);        
		try
		{
			dOut.writeLong(saveId);
			dOut.writeLong(startTime);
			// The fields must stay in the order readSave expects: id, start time, name.
			dOut.writeUTF(playerName);

			dOut.flush();
		}
		finally
		{
			dOut.close();
		}
	}
	
	public void saveLevels() throws IOException
	{
        FileOutputStream fOut = context.openFileOutput("levels", Context.MODE_PRIVATE);        
        DataOutputStream dOut = new DataOutputStream(fOut);
		try
		{
			dOut.writeInt(levels.length);
			for (int i = 0; i < levels.length; i++)
			{
				levels[i].save(dOut);
			}

			dOut.flush();
		}
		finally
		{
			dOut.close();
		}
	}
	
	public void recordResult(int level, long time, int stars)
	{
		// A completion also counts as an attempt.
		levels[level].attempts++;
		levels[level].completions++;
		levels[level].raiseStars(stars);
		levels[level].lowerTime(time);
		try
		{
			saveLevels();
		}
		catch (IOException ex) { }
	}
	
	public void recordAttempt(int level)
	{
		levels[level].attempts++;
		try
		{
			saveLevels();
		}
		catch (IOException ex) { }
	}
	
	public int getFormatVersion()
	{
		return 1;
	}
}
