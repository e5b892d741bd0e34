/*
 * Checks the rules for boards, scoring, saves, hit regions and level records on the loaded game.
 * The @Before method waits for the resources and stops the host, so each test drives
 * GameBoard.update itself through settle. Each board comes from a new SaveGame set as
 * game.saveGame, and the tests work on it directly.
 */
package com.alleto.pearl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, on the game's loaded state with its loop stopped. */
public class RulesTest extends HostTest {

	/**
	 * Once stopped, the host no longer updates the boards that these tests update by hand.
	 */
	@Before
	public void loaded() {
		assertTrue(host.waitFor(() -> game.resourcesLoaded, 10000));
		host.stop();
	}

	/**
	 * The board is settled before it is returned, so its start-up animation has ended before the
	 * first move.
	 */
	private SaveGame play(int level) {
		SaveGame save = new SaveGame(4, 8, game, level);
		game.saveGame = save;
		settle(save.board);
		return save;
	}

	/** Runs the board for 150 frames: long enough for every fade, drop and fall to end. */
	private void settle(GameBoard board) {
		// A fresh effect only receives the sparks; none of the checks read it.
		ParticleEffect effect = new ParticleEffect();
		for (int i = 0; i < 150; i++) {
			board.update(effect, game);
		}
	}

	/**
	 * Empty cells read as -1, so the checks compare plain numbers.
	 */
	private int value(GameBoard board, int x, int y) {
		return board.cells[x][y] == null ? -1 : board.cells[x][y].spriteIndex;
	}

	/**
	 * A charge on (2, 7) leaves it at 2, puts (1, 7) at 4 and leaves (2, 6) at 2. Charging (1, 7)
	 * pops it, and after settling the tile above has fallen into it, leaving (1, 6) empty. A tap
	 * on the empty (0, 7) changes nothing, the board is lost, and its first event is the wind
	 * blink.
	 */
	@Test
	public void aTapChargesPopsLetsTilesFallAndLosesWhenTooFewRemain() {
		GameBoard board = play(0).board;
		assertEquals(0, board.getState());
		board.chargeNeighbors(2, 7);
		assertEquals(2, value(board, 2, 7));
		assertEquals(4, value(board, 1, 7));
		assertEquals(2, value(board, 2, 6));
		board.chargeNeighbors(1, 7);
		settle(board);
		assertEquals("fell into the popped cell", 3, value(board, 1, 7));
		assertEquals(-1, value(board, 1, 6));
		assertEquals(3, value(board, 2, 7));
		board.chargeNeighbors(0, 7);
		assertEquals("an empty cell charges nothing", 3, value(board, 1, 7));
		assertEquals(-1, board.getState());
		assertEquals(Blinker.TYPE_WIND, board.events.get(0).type);
	}

	/**
	 * After at least 300 ms of counted play, one tap on (1, 6) wins level 0. The bonus is 10 for
	 * the one move plus a tenth of the time left of 4000 ms; at 300 ms that is 10 + 370 = 380. The
	 * tutorial, level -1, wins by replaying pathSteps through reset, but earns no bonus.
	 */
	@Test
	public void aWinScoresTenAMovePlusATenthOfTheTimeLeft() throws InterruptedException {
		SaveGame save = play(0);
		save.score.setPaused(false);
		Thread.sleep(300);
		save.score.setPaused(false);
		save.board.chargeNeighbors(1, 6);
		settle(save.board);
		assertEquals(1, save.board.getState());
		long expected = 10 + (4000 - save.score.getTotalMillis()) / 10;
		assertTrue(save.score.getTotalMillis() >= 300);
		assertEquals(expected, save.board.bonus);
		assertEquals(1, save.board.events.size());
		SaveGame tutorial = play(-1);
		for (int[] step : TutorialScreen.pathSteps) {
			tutorial.reset(step[0], step[1]);
			settle(tutorial.board);
		}
		assertEquals("the tutorial wins by its preset moves", 1, tutorial.board.getState());
		assertEquals(0, tutorial.board.bonus);
	}

	/**
	 * At least 11 levels must exist. Each level's moves from maskFor, shifted by the board offset,
	 * must land on tiles and win, and the number of moves may never shrink from one level to the
	 * next.
	 */
	@Test
	public void everyLevelIsWonByItsOwnMoves() {
		assertTrue(LevelData.count >= 11);
		for (int level = 0; level < LevelData.count; level++) {
			GameBoard board = play(level).board;
			assertEquals("level " + level + " starts unsolved", 0, board.getState());
			int[][] moves = LevelData.maskFor(level);
			assertTrue(level == 0 || moves.length >= LevelData.maskFor(level - 1).length);
			for (int[] move : moves) {
				assertNotNull("level " + level + " moves on a tile", board.cells[board.offsetX + move[0]][board.offsetY + move[1]]);
				board.chargeNeighbors(board.offsetX + move[0], board.offsetY + move[1]);
				settle(board);
			}
			assertEquals("level " + level, 1, board.getState());
		}
	}

	/**
	 * A save made after one charge loads back with (2, 7) charged and a view of the same cell
	 * size. Once the board is won, saving leaves nothing to load, and deleteSave removes the file.
	 */
	@Test
	public void anUnfinishedGameIsSavedAndLoadedAndAFinishedOneDeleted() {
		SaveGame save = play(0);
		save.board.chargeNeighbors(2, 7);
		SaveGame.save(host.activity, save);
		SaveGame loaded = SaveGame.load(host.activity, game);
		assertEquals(2, value(loaded.board, 2, 7));
		assertEquals("bound to the game", save.view.cellSize, loaded.view.cellSize);
		save.board.chargeNeighbors(1, 6);
		settle(save.board);
		SaveGame.save(host.activity, save);
		assertNull(SaveGame.load(host.activity, game));
		SaveGame.save(host.activity, play(1));
		SaveGame.deleteSave(host.activity);
		assertFalse(host.activity.getFileStreamPath("savegame").exists());
	}

	/**
	 * Edges belong to no region: (100, 100) misses the first region and lands in the second, and
	 * (0, 50) misses both. (60, 60) lies in both regions and the earlier one wins. Without
	 * regions, lastRegionIndex is -1.
	 */
	@Test
	public void hitTestSkipsEdgesAndTheFirstRegionAddedWins() {
		Screen screen = new Screen(game) {
			public void render(android.graphics.Canvas canvas) {
			}

			public boolean onTap(int x, int y) {
				return false;
			}
		};
		assertFalse(screen.hasHitRegions());
		assertEquals(-1, screen.lastRegionIndex());
		screen.addHitRegion(0, 0, 100, 100);
		screen.addHitRegion(50, 50, 150, 150);
		assertEquals(0, screen.hitTest(60, 60));
		assertEquals(1, screen.hitTest(100, 100));
		assertEquals(-1, screen.hitTest(0, 50));
		assertEquals(-1, screen.hitTest(200, 10));
		assertEquals(1, screen.lastRegionIndex());
	}

	/**
	 * Two results on level 0 keep the most stars, 120, and the shortest time, 3000, and each
	 * counts an attempt and a completion. On level 2 the recorded attempt and the result give 2
	 * attempts. Read back, countCompleted is 3, totalStars is 120 + 50, and levels 1 and 3 are
	 * unlocked but 2 is not.
	 */
	@Test
	public void levelRecordsAndTheProfileSurviveARestart() throws Exception {
		SaveData data = game.saveData;
		data.recordResult(0, 5000, 120);
		data.recordResult(0, 3000, 80);
		data.recordAttempt(2);
		data.recordResult(2, 9000, 50);
		data.playerName = "Ann";
		data.writeSave(host.activity);
		SaveData again = new SaveData(host.activity, 0);
		LevelRecord first = again.levels[0];
		assertArrayEquals(new long[] {2, 2, 120, 3000}, new long[] {first.attempts, first.completions, first.bestStars, first.bestTime});
		assertEquals(2, again.levels[2].attempts);
		assertEquals("one past the last completed", 3, again.countCompleted());
		assertEquals(170, again.totalStars());
		assertTrue(again.isUnlocked(1));
		assertFalse(again.isUnlocked(2));
		assertTrue(again.isUnlocked(3));
		assertEquals("Ann", again.playerName);
		assertEquals(data.saveId, again.saveId);
		assertEquals(data.startTime, again.startTime);
	}
}
