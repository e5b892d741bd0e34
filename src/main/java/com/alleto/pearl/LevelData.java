package com.alleto.pearl;

/**
 * The levels: each start grid, shape[row][col] with tile values 0-4 and -1 for an empty cell, and
 * the moves {x, y} that turn it into the level's target. Level -1 is the tutorial.
 */
public class LevelData {

	/** Start grids, at most 4 wide and 8 high. */
	private static final int[][][] shapes = {
		{{2, 1}, {3, 0}},
		{{4, 0, 2}, {4, 0, 4}},
		{{0, 0, 3}, {3, 0, 1}, {0, 4, 3}},
		{{1, 4}, {0, 4}, {4, 3}, {0, 1}},
		{{1, 2, 3}, {1, 4, 0}, {4, 2, 4}, {1, 0, 4}},
		{{2, 0, 4, 0}, {4, 0, 4, 1}, {3, 4, 3, 2}},
		{{2, 2, 1, 1}, {1, 0, 4, 2}, {4, 3, 2, 3}, {2, 4, 0, 0}},
		{{1, 3, 3}, {0, 0, 4}, {4, 2, 2}, {2, 4, 3}, {4, 3, 0}},
		{{0, 0, 2, 4}, {3, 2, 3, 2}, {0, 3, 2, 1}, {4, 0, 3, 0}, {1, 2, 1, 1}},
		{{3, 3, 4, 2}, {1, 3, 4, 2}, {3, 2, 3, 1}, {1, 0, 1, 1}, {1, 1, 0, 3}, {4, 1, 2, 2}},
		{{4, 4, 2}, {1, 4, 4}, {0, 3, 4}, {3, 3, 3}, {3, 0, 3}, {3, 0, 1}},
		{{4, 0, 0, 0}, {4, 1, 4, 0}, {2, 4, 0, 0}, {1, 4, 3, 1}, {2, 2, 4, 2}, {3, 0, 0, 3}, {3, 3, 3, 2}},
	};

	/** Moves in shape coordinates, each on a live cell at its turn; later levels take more. */
	private static final int[][][] masks = {
		{{0, 0}},
		{{1, 0}},
		{{0, 0}, {1, 0}},
		{{0, 0}, {1, 2}},
		{{0, 3}, {2, 3}, {0, 2}},
		{{3, 1}, {2, 2}, {3, 2}},
		{{1, 3}, {3, 0}, {1, 3}, {3, 1}},
		{{1, 4}, {0, 1}, {1, 2}, {2, 3}},
		{{0, 3}, {1, 3}, {0, 4}, {3, 0}, {3, 1}},
		{{0, 0}, {1, 1}, {1, 4}, {1, 5}, {0, 4}},
		{{2, 0}, {2, 2}, {2, 3}, {1, 1}, {0, 1}, {1, 4}},
		{{2, 0}, {1, 1}, {2, 1}, {3, 6}, {2, 3}, {3, 3}},
	};

	/** Tutorial grid; with GameBoard's offsets its moves are TutorialScreen.pathSteps. */
	private static final int[][] tutorialShape = {{3, 1}, {1, 2}, {2, 2}};
	private static final int[][] tutorialMask = {{0, 0}, {1, 1}};

	public static final int count = shapes.length;

	public static int[][] shapeFor(int level) {
		return level < 0 ? tutorialShape : shapes[level];
	}

	public static int[][] maskFor(int level) {
		return level < 0 ? tutorialMask : masks[level];
	}
}
