/*
 * Checks three pieces that need no game host: GridPhysics.simulateMoves on small arrays,
 * PlayTimer's counting with real sleeps, and score upload through RemoteRequest and PostRequest.
 * The upload goes to a local ScoreServer, reached through the HTTP proxy properties.
 */
package com.alleto.pearl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.engine.core.net.PostRequest;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;

import scoreserver.ScoreServer;

/** Rules that need no Android host: the grid simulation, the play timer, the score upload. */
public class LogicTest {

	/**
	 * With a cap of 5, the moves at (0, 0) and (1, 1) turn {{3,1},{1,2},{2,2}} into
	 * {{-1,3},{3,4},{2,3}} in a new array, and the input keeps its values. A move on a -1 cell
	 * leaves the grid unchanged.
	 */
	@Test
	public void simulatedMovesChargePopDropAndSkipEmptyCells() {
		int[][] grid = {{3, 1}, {1, 2}, {2, 2}};
		int[][] target = GridPhysics.simulateMoves(grid, new int[][] {{0, 0}, {1, 1}}, 5);
		assertArrayEquals(new int[][] {{-1, 3}, {3, 4}, {2, 3}}, target);
		assertArrayEquals("the grid stays", new int[][] {{3, 1}, {1, 2}, {2, 2}}, grid);
		assertArrayEquals(new int[][] {{-1, 1}}, GridPhysics.simulateMoves(new int[][] {{-1, 1}}, new int[][] {{0, 0}}, 5));
	}

	/**
	 * After the first 60 ms sleep, unpausing again counts at least 60 ms. Once hidden, the timer
	 * has no resume point, so the next unpause adds nothing. Time spent paused is also not added.
	 */
	@Test
	public void playTimerCountsFromItsResumePointUntilPaused() throws InterruptedException {
		PlayTimer timer = new PlayTimer();
		timer.setPaused(false);
		Thread.sleep(60);
		timer.setPaused(false);
		long counted = timer.getTotalMillis();
		assertTrue(counted >= 60);
		timer.onVisibilityChanged(false);
		Thread.sleep(60);
		timer.setPaused(false);
		assertEquals("no resume point, nothing added", counted, timer.getTotalMillis());
		timer.setPaused(true);
		Thread.sleep(60);
		timer.setPaused(false);
		assertTrue("stays paused", timer.getTotalMillis() < counted + 60);
	}

	/**
	 * postScore returns the server's 32 hex digit code, and the server records 99 under id 7. The
	 * same data gives the same code again. A direct PostRequest that gets an error answer throws
	 * IOException. With the server stopped, postScore returns null and sets failed.
	 */
	@Test
	public void scoreUploadAnswersWithTheServersCodeAndFailsWithoutIt() throws Exception {
		ScoreServer server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		try {
			RemoteRequest request = new RemoteRequest();
			String code = request.postScore("Ann Lee", 7, 1000, 99, "T", 1, 3);
			assertTrue(code, code.matches("[0-9a-f]{32}"));
			assertEquals(Integer.valueOf(99), server.scores.get("7"));
			assertFalse(request.failed);
			assertEquals(code, new RemoteRequest().postScore("Ann Lee", 7, 1000, 99, "T", 1, 3));
			try {
				new PostRequest("http://games.example/games/pearl/pearl.php", Collections.singletonMap("name", "x")).execute();
				fail("an error answer throws");
			} catch (IOException expected) {
			}
			server.stop();
			RemoteRequest unreachable = new RemoteRequest();
			assertNull(unreachable.postScore("Ann Lee", 7, 1000, 99, "T", 1, 3));
			assertTrue(unreachable.failed);
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
