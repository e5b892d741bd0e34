/*
 * Holds one level's grid of Tile objects, its target pattern and its result state. The constructor
 * drops the level's starting shape into the bottom centre of the grid, then builds the target by
 * running GridPhysics on shape and mask. chargeNeighbors is the player's move, and update advances
 * and removes tiles each frame. On the first quiet frame after activity, update calls settle; only
 * when settle moves nothing does evaluate compare the grid to the target. evaluate sets state to 1
 * on a match or -1 when too few tiles remain, and queues one Blinker.
 */
package com.alleto.pearl;

import java.io.Serializable;
import java.util.ArrayList;

public class GameBoard implements Serializable {
	
	public int[][] shape = null;
	public int[][] shapeMask = null;
	public ArrayList<Blinker> events = new ArrayList<Blinker>();
	public int chain = 0;
	public int pending = 0;
	
	public int[][] target;
	public int bonus;
	public int state = 0;

	public Tile[][] cells;
	public int offsetX;
	public int offsetY;
	
	private boolean eventSent = false;
	private boolean wasSettling = false;
	private int level;
	private int rows, cols;

	private void evaluate(AppState game)
	{
		if (matchesTarget())
		{
			state = 1;
			if (level < 0)
			{
				bonus = 0;
			}
			else
			{
				// The bonus is 10 points per mask row plus a time part. For example, a mask of 3
				// rows and 5000 ms gives 30 + (8000 - 5000)/10 = 330; from 8000 ms onward only 30
				// remains.
				bonus = 10 * shapeMask.length + (int)((Math.max(shapeMask.length * 2000 + 2000 - game.saveGame.score.getTotalMillis(), 0)) / 10);
			}
			
			// eventSent limits the board to one Blinker, even if evaluate runs again later.
			if (!eventSent)
			{
				if (RandomUtil.nextInt(2) == 0)
				{
					events.add(new Blinker(Blinker.TYPE_ICE, bonus, true));
				}
				else
				{
					events.add(new Blinker(Blinker.TYPE_FIRE, bonus, true));
				}
				eventSent = true;
			}
		}
		else if (needsFill())
		{
			state = -1;
			
			if (!eventSent)
			{
				events.add(new Blinker(Blinker.TYPE_WIND, true));
				eventSent = true;
			}
		}
	}
	
	/**
	 * Counts the target entries that need a tile against the tiles currently inside the target
	 * area; fewer tiles than required means the target can no longer be met.
	 */
	private boolean needsFill()
	{
		int requiredCount = 0;
		int currentCount = 0;
		for (int i = 0; i < target[0].length; i++)
		{
			for (int j = 0; j < target.length; j++)
			{
				if (target[j][i] >= 0) requiredCount++;
				if (cells[offsetX + i][offsetY + j] != null) currentCount++;
			}
		}
		
		return requiredCount > currentCount;
	}
	
	private boolean matchesTarget()
	{
		for (int i = 0; i < target[0].length; i++)
		{
			for (int j = 0; j < target.length; j++)
			{
				// A cell fails unless it is empty where the target is negative or holds exactly
				// the target's sprite index.
				if (cells[offsetX + i][offsetY + j] == null)
				{
					if (target[j][i] >= 0) return false;
				}
				else
				{
					if (cells[offsetX + i][offsetY + j].spriteIndex != target[j][i]) return false;
				}
			}
		}
		return true;
	}
	
	public GameBoard(int rows, int cols, int level)
	{
		this.rows = rows;
		this.cols = cols;
		
		this.level = level;
		shape = LevelData.shapeFor(level);
		shapeMask = LevelData.maskFor(level);
		
		// The first index is the x used as a column by BoardPanel and spans the rows argument. The
		// second is the y along which settle moves tiles down.
		cells = new Tile[rows][cols];
		for (int i = 0; i < this.rows; i++)
		{
			for (int j = 0; j < this.cols; j++)
			{
				cells[i][j] = null;
			}
		}
		
		// The shape is centred on x and bottom-aligned on y. For example, rows 7 with a shape 3
		// wide gives offsetX 2, and cols 9 with a shape 4 tall gives offsetY 5.
		offsetX = (this.rows - shape[0].length) / 2;
		offsetY = this.cols - shape.length;
	
		for (int i = 0; i < shape[0].length; i++)
		{
			for (int j = 0; j < shape.length; j++)
			{
				if (shape[j][i] >= 0)
				{
					cells[offsetX + i][offsetY + j] = new Tile(shape[j][i], offsetX + i, offsetY + j);
					// Lower shape rows start first: in a 4-row shape the bottom row waits 0 frames
					// and the top row waits 15.
					cells[offsetX + i][offsetY + j].delayFrames = (shape.length - j - 1) * 5; 
				}
			}
		}
		
		// The target must be computed before shape is cleared.
		target = GridPhysics.simulateMoves(shape, shapeMask, 5);
		shape = null;
	}
	
	private boolean addCharge(int x, int y, int charge)
	{
		if (x < 0 || y < 0 || x >= rows || y >= cols) return false;
		if (cells[x][y] == null) return false;
		
		// Sprite indices below 5 advance by the charge; reaching 5 or more marks the tile popped
		// instead, so index 3 plus a charge of 2 pops.
		if (cells[x][y].spriteIndex + charge < 5)
		{
			cells[x][y].setSprite(cells[x][y].spriteIndex + charge);
		}
		else // pop
		{
			cells[x][y].popped = true;
		}
		return true;
	}
	
    public boolean update(ParticleEffect effect, AppState game)
    {
    	boolean any = false;
    	for (int i = 0; i < rows; i++)
    	{
    		for (int j = 0; j < cols; j++)
    		{
    			if (cells[i][j] != null)
    			{
    				// A popped tile stays on the grid until its holdFrames run out; only then is
    				// it removed and the particle effect spawned at that cell.
    				if (cells[i][j].popped && cells[i][j].holdFrames <= 0)
    				{
    					cells[i][j] = null;
						effect.spawn(i, j);
    					any = true;
    				}
    				else if (cells[i][j].update())
    				{
    					any = true;
    				}
    			}
    		}
    	}
    	
    	// settle and evaluate run only on the first frame with no activity after a busy frame, so
    	// a board that never animates is never evaluated.
    	if (wasSettling && !any)
    	{
    		if (!settle())
    		{
    			evaluate(game);
    		}
    	}
    	
    	wasSettling = any;
    	
    	return any;
    }
    
    public void onFinished(AppState game)
    {
    	
    }
    
    public int getState()
    {
    	return state;
    }

    public boolean settle()
    {
    	boolean any = false;
    	for (int i = 0; i < rows; i++)
    	{
    		boolean anyFell = true;
    		while (anyFell)
    		{
    			anyFell = false;
    			// With j starting at cols - 1 and the pre-decrement, j runs from cols - 2 down to
    			// 0, and each cell is compared with the one below it. The pass repeats until
    			// nothing moves, so a tile can fall several steps.
    			for (int j = cols - 1; --j >= 0;) // reverse
    			{
					if (cells[i][j + 1] == null && cells[i][j] != null)
					{
						cells[i][j + 1] = cells[i][j];
						cells[i][j + 1].moveTo(i, j + 1);
						cells[i][j] = null;
						anyFell = true;
						any = true;
					}
    			}
    		}
    	}
    	
    	return any;
    }

    public void chargeNeighbors(int x, int y)
	{
		// The neighbours get +1 only when the centre cell held a tile; addCharge ignores positions
		// off the grid and empty cells.
		if (addCharge(x, y, 2))
		{
			addCharge(x + 1, y, 1);
			addCharge(x - 1, y, 1);
			addCharge(x, y + 1, 1);
			addCharge(x, y - 1, 1);
		}
	}
}
