/*
 * Plays a list of moves on a copy of an int grid indexed [row][column]. Each move adds 2 to one
 * cell and 1 to each of its four neighbours. A cell that reaches maxCount becomes -1, meaning
 * empty. After each move, cells fall into empty slots below them until nothing moves, and the
 * caller's grid is left unchanged.
 */
package com.alleto.pearl;

public class GridPhysics {

	
	/**
	 * Out-of-range or empty cells are left alone and give false. For example, value 3 plus 2 with
	 * maxCount 5 reaches 5 and becomes -1.
	 */
	private static boolean advanceCell(int[][]grid, int x,int y, int value, int maxValue)
	{
		if(x<0||y<0||x>=grid[0].length ||y>=grid.length )
			return false;
		if(grid[y][x]<0)
			return false;
		grid[y][x]=grid[y][x]+value;
		if(grid[y][x]>=maxValue)
			grid[y][x]=-1;
		return true;
	}
	public static int[][] simulateMoves(int[][] grid, int[][] moves, int maxCount)
	{
		int[][] fields = new int[grid.length][grid[0].length];
	
		
		for(int iii=0;iii<grid.length;iii++)
			for(int jjj=0;jjj<grid[0].length;jjj++)
			
				fields[iii][jjj]=grid[iii][jjj];
		
		
		for(int i=0;i<moves.length;i++)
		{
			// Each move is read as {x, y}, that is {column, row}.
			spreadFrom(fields,moves[i][0],moves[i][1], maxCount);
			while(dropCells(fields));
		}
		return fields;
	}
	private static void spreadFrom(int[][] grid, int x, int y, int maxCount) {
		
		// The neighbours change only when the centre cell could take the move.
		if(advanceCell(grid, x,y, 2, maxCount)){

		advanceCell(grid, x,y-1, 1, maxCount);
		advanceCell(grid, x,y+1, 1, maxCount);
		advanceCell(grid, x+1,y, 1, maxCount);
		advanceCell(grid, x-1,y, 1, maxCount);
		}else
		System.out.println("err");	
	}
	
	/** Moves cells down into empty (-1) slots below them; returns true if anything moved. */
	private static boolean dropCells(int[][] grid)
	{
		boolean changed=false;
		for(int jjj=0;jjj<grid[0].length;jjj++)
			for(int iii=grid.length;--iii>=1;)
			{
				// Shifts the whole column above down by one and empties the top cell, so a column
				// [2, -1] from top to bottom becomes [-1, 2].
				if(grid[iii][jjj]< 0 &&grid[iii-1][jjj]>=0)
				{
					for(int kkk=iii;kkk>=1;kkk--)
					{
						grid[kkk][jjj]	 = grid[kkk-1][jjj];
					}

				
					grid[0][jjj]=-1;
					changed=true;
				}
				
			}
		
		return changed;
			
	}
	
}
