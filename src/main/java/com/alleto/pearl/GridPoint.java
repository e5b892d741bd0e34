/*
 * Holds a column and row pair, as returned by BoardPanel.cellAt.
 */
package com.alleto.pearl;

public class GridPoint {
	public int col;
	public int row;
	public GridPoint(int col, int row)
	{
		this.col = col;
		this.row = row;
	}
}
