/*
 * Drives the whole app through the Host that HostTest builds. Each test taps screen points or hit
 * regions, then waits for the scene, dialog, preference, sound or opened link that the step should
 * bring. Scenes change on the game thread, so every tap is followed by await or waitFor rather
 * than an immediate check. Private helpers reach the level list or a running level. Where a test
 * needs a fixed board or screen, it sets game.level or game.scene directly and then awaits the
 * result.
 */
package com.alleto.pearl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alleto.pearl.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lib.game.core.ads.AdHelper;
import scoreserver.ScoreServer;

/** One test a job of the game, run from MainActivity in its host. */
public class JobsTest extends HostTest {

	/**
	 * The publisher splash moves on to SplashScreen without a tap, and by then the images are
	 * loaded. The view's ready flag, the sound hint, may come a little later, hence its own wait.
	 * A tap at the centre of the 1080×1920 screen leaves for the main menu.
	 */
	@Test
	public void startGoesFromThePublisherSplashThroughTheGameSplashToTheMainMenu() {
		assertTrue(host.scene() instanceof SplashState);
		await(SplashScreen.class);
		assertTrue("images loaded", game.resourcesLoaded);
		assertTrue("sound hint", host.waitFor(() -> host.view().ready, 2000));
		host.tap(540, 960);
		await(MainMenuState.class);
	}

	/**
	 * Consent starts unset so that the dialog appears. The neutral button opens the policy page
	 * but leaves the same dialog showing. Ticking the check box stores the privacy preference at
	 * once, before any button closes the dialog, and the positive button sets consentGiven.
	 */
	@Test
	public void consentReadOnlineKeepsTheDialogAgreeStartsAdsAndDoNotShowAgainIsKept() {
		AdHelper.consentGiven = false;
		await(SplashScreen.class);
		host.tap(540, 960);
		await(MainMenuState.class);
		AlertDialog dialog = awaitDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals("http://www.puzzle-studio.example/ap", opened());
		assertSame(dialog, host.dialog());
		Host.find(dialog.getWindow().getDecorView(), CheckBox.class).toggle();
		assertTrue(game.getPrefBoolean("privacy"));
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(host.dialog());
		assertTrue(AdHelper.consentGiven);
		// the next start: nothing accepted in this process, only the stored choice
		PrivacyDialog.clearAccepted();
		// A fresh MainMenuState plays the menu of the next start, and the 300 ms idle gives it
		// time to open a dialog if it were going to.
		game.scene = new MainMenuState(game);
		host.idle(300);
		assertNull(host.dialog());
	}

	/**
	 * The check box is ticked but the dialog is refused, so the activity finishes and the privacy
	 * flag stays false: the tick is not kept without agreement.
	 */
	@Test
	public void consentExitClosesTheAppAndKeepsNoDoNotShowAgain() {
		await(MainMenuState.class);
		Host.find(awaitDialog().getWindow().getDecorView(), CheckBox.class).toggle();
		host.press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(host.activity.isFinishing());
		assertFalse(game.getPrefBoolean("privacy"));
	}

	/**
	 * A tap on the first splash opens the policy only to read: the positive button says OK, the
	 * negative button is not visible and there is no check box.
	 */
	@Test
	public void pressingThePublisherSplashOpensThePolicyToRead() {
		host.tap(540, 960);
		AlertDialog dialog = awaitDialog();
		assertEquals(host.activity.getString(R.string.priv_title), shadowOf(dialog).getTitle());
		assertEquals(host.activity.getString(android.R.string.ok), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertNotEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertNull(Host.find(dialog.getWindow().getDecorView(), CheckBox.class));
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertNull(host.dialog());
	}

	/**
	 * Main menu regions 0 to 3 lead to play, scores, about and the store page. Back returns from
	 * the first three, while back on the menu itself finishes the activity.
	 */
	@Test
	public void mainMenuLeadsToPlayScoreAboutAndAppsAndBackLeaves() {
		toMenu();
		tapRegion(0);
		await(PlayMenuState.class);
		host.back();
		await(MainMenuState.class);
		tapRegion(1);
		await(ResultState.class);
		host.back();
		await(MainMenuState.class);
		tapRegion(2);
		await(AboutScene.class);
		host.back();
		await(MainMenuState.class);
		tapRegion(3);
		assertEquals("market://details?id=com.alleto.pearl", opened());
		host.back();
		assertTrue(host.activity.isFinishing());
	}

	/**
	 * The pixel in the middle of the sound button, the last hit region, is read before the first
	 * tap. After the tap, sound is on, the hint flag is cleared, the plum sample has played and
	 * that pixel has changed within 100 ms. A second tap turns sound off.
	 */
	@Test
	public void soundButtonTurnsSoundOnAndOff() {
		toMenu();
		assertTrue(host.view().ready);
		int[] r = host.scene().hitRegions.get(host.scene().lastRegionIndex());
		int off = host.shot().getPixel((r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
		tapHud();
		assertTrue(game.soundOn);
		assertFalse("hint gone", host.view().ready);
		assertTrue(shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(R.raw.plum));
		host.idle(100);
		assertNotEquals(off, host.shot().getPixel((r[0] + r[2]) / 2, (r[1] + r[3]) / 2));
		tapHud();
		assertFalse(game.soundOn);
	}

	/**
	 * The save is written after the splash, and pausing then resuming the activity loads it. With
	 * a save the play menu has four regions and region 1, new game, deletes the file. Without one
	 * it has three, and region 1 is the tutorial. A tap at (5, 1700) leaves the play menu for the
	 * main menu.
	 */
	@Test
	public void playMenuOffersContinueOnlyForASaveAndNewGameDeletesIt() {
		await(SplashScreen.class);
		SaveGame.save(host.activity, new SaveGame(4, 8, game, 0));
		// back in the app: onResume loads the save
		host.controller.pause().resume();
		toMenu();
		tapRegion(0);
		await(PlayMenuState.class);
		assertEquals("continue, new game, tutorial, sound", 4, host.scene().hitRegions.size());
		tapRegion(1);
		await(LevelSelectScreen.class);
		assertFalse(host.activity.getFileStreamPath("savegame").exists());
		host.back();
		await(MainMenuState.class);
		tapRegion(0);
		await(PlayMenuState.class);
		assertEquals(3, host.scene().hitRegions.size());
		tapRegion(1);
		await(TutorialScreen.class);
		host.back();
		await(PlayMenuState.class);
		host.tap(5, 1700);
		await(MainMenuState.class);
	}

	private void toLevelSelect() {
		toMenu();
		tapRegion(0);
		await(PlayMenuState.class);
		tapRegion(0);
		await(LevelSelectScreen.class);
	}

	/**
	 * Levels sit five to a row, so level i is column i % 5 and row i / 5; level 11, for example,
	 * is column 1, row 2. The grid's private origin and cell size are read by reflection, and the
	 * tap lands on the cell centre.
	 */
	private void tapLevel(int i) {
		Screen select = host.scene();
		int w = (Integer) field(select, "cellWidth");
		int h = (Integer) field(select, "cellHeight");
		host.tap((Integer) field(select, "gridLeft") + (i % 5) * w + w / 2, (Integer) field(select, "gridTop") + (i / 5) * h + h / 2);
	}

	/**
	 * Results for levels 0 to 9 open level 10, and the level list then asks for a rating. Agreeing
	 * opens the store page and stores rated. Level 11 stays locked, so its tap leaves the list
	 * showing, while level 10 starts. Coming back shows no second request, and a tap at (540,
	 * 1800) returns to the menu.
	 */
	@Test
	public void levelSelectPlaysOpenLevelsAndAsksForARatingOnceLevel11IsOpen() {
		for (int i = 0; i < 10; i++) {
			game.saveData.recordResult(i, 1000, 100 + i);
		}
		toLevelSelect();
		AlertDialog rating = awaitDialog();
		assertEquals(host.activity.getString(R.string.app_name), shadowOf(rating).getTitle());
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.alleto.pearl", opened());
		assertTrue(game.getPrefBoolean("rated"));
		tapLevel(11);
		assertTrue("locked", host.scene() instanceof LevelSelectScreen);
		tapLevel(10);
		await(PlayState.class);
		assertEquals(10, game.level);
		host.back();
		await(LevelSelectScreen.class);
		assertNull("asked once", host.dialog());
		host.tap(540, 1800);
		await(MainMenuState.class);
	}

	/**
	 * Reaches the menu, taps the sound button and swaps in a PlayState for the given level. Board
	 * taps wait until missCount reaches 3, which the check calls input open.
	 */
	private void playLevel(int level) {
		toMenu();
		tapHud();
		game.level = level;
		game.scene = new PlayState(game);
		await(PlayState.class);
		assertTrue("input open", host.waitFor(() -> game.saveGame.missCount >= 3, 5000));
	}

	/**
	 * On level 0 a single tap on the tile at the board's offset wins. That tile goes to sprite 4,
	 * two above its start, and the board state turns positive. The win tone plays, one completion
	 * with more than 10 stars is recorded, and a tap moves on to level 1 with a new board.
	 */
	@Test
	public void aLevelIsWonByItsMovesRecordedAndFollowedByTheNext() {
		playLevel(0);
		GameBoard board = game.saveGame.board;
		tapCell(board.offsetX, board.offsetY);
		assertEquals("charged +2", 4, board.cells[board.offsetX][board.offsetY].spriteIndex);
		assertTrue(host.waitFor(() -> board.getState() > 0, 3000));
		host.idle(200);
		assertTrue("win tone", shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(R.raw.end_game));
		assertEquals(1, game.saveData.levels[0].completions);
		assertTrue(game.saveData.levels[0].bestStars > 10);
		host.tap(540, 960);
		assertTrue(host.waitFor(() -> game.level == 1 && game.saveGame.board != board, 3000));
	}

	/**
	 * The same tap loses level 1: the state turns negative, the bad tone plays and one attempt is
	 * recorded. A tap replays level 1 on a new board with status 0. The region before the last
	 * restarts it, and back leaves for the level list and writes the savegame file.
	 */
	@Test
	public void aLostLevelIsPlayedAgainAndBackSavesIt() {
		playLevel(1);
		GameBoard board = game.saveGame.board;
		tapCell(board.offsetX, board.offsetY);
		assertTrue(host.waitFor(() -> board.getState() < 0, 3000));
		host.idle(200);
		assertTrue("loss tone", shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(R.raw.bad));
		assertEquals(1, game.saveData.levels[1].attempts);
		host.tap(540, 960);
		assertTrue(host.waitFor(() -> game.saveGame.board != board && game.saveGame.getStatus() == 0, 3000));
		assertEquals(1, game.level);
		GameBoard again = game.saveGame.board;
		tapRegion(host.scene().lastRegionIndex() - 1);
		assertTrue("restart", host.waitFor(() -> game.saveGame.board != again, 3000));
		host.back();
		await(LevelSelectScreen.class);
		assertTrue(host.activity.getFileStreamPath("savegame").exists());
	}

	/**
	 * The tutorial makes its own moves; its private stepIndex, read by reflection, reaches 1
	 * within 10 seconds. Back then returns to the play menu.
	 */
	@Test
	public void tutorialPlaysItsMovesAndBackLeadsToThePlayMenu() {
		toMenu();
		tapRegion(0);
		await(PlayMenuState.class);
		tapRegion(1);
		await(TutorialScreen.class);
		assertTrue("first move played", host.waitFor(() -> (Integer) field(host.scene(), "stepIndex") == 1, 10000));
		host.back();
		await(PlayMenuState.class);
	}

	/**
	 * Before any result is recorded, region 1 only shows the share hint toast. Renaming trims the
	 * entry and keeps its first 30 characters, and a fresh SaveData reads the same name back. Once
	 * a result exists, sharing goes through a local ScoreServer set as the HTTP proxy. The server
	 * receives 150 under the save id, and the game opens its page link. With the server stopped,
	 * the same tap gives the connection problem toast.
	 */
	@Test
	public void resultsRenameShareAndConnectionProblem() throws Exception {
		toMenu();
		tapRegion(1);
		await(ResultState.class);
		tapRegion(1);
		assertEquals(host.activity.getString(R.string.shareLevelInfo), ShadowToast.getTextOfLatestToast());
		tapRegion(0);
		AlertDialog name = awaitDialog();
		assertEquals(host.activity.getString(R.string.enterName), shadowOf(name).getTitle());
		Host.find(name.getWindow().getDecorView(), EditText.class).setText("  A player whose name goes on and on  ");
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("A player whose name goes on an", game.saveData.playerName);
		assertEquals("saved", game.saveData.playerName, new SaveData(host.activity, 0).playerName);
		game.saveData.recordResult(0, 1000, 150);
		game.scene = new ResultState(game);
		await(ResultState.class);
		ScoreServer server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.port());
		try {
			tapRegion(1);
			assertTrue(host.waitFor(() -> !server.scores.isEmpty(), 5000));
			assertEquals(Integer.valueOf(150), server.scores.get("" + game.saveData.saveId));
			String[] link = new String[1];
			assertTrue(host.waitFor(() -> (link[0] = opened()) != null, 3000));
			assertTrue(link[0], link[0].startsWith("http://games.example/games/pearl/pearl.php?kod="));
			server.stop();
			tapRegion(1);
			assertTrue(host.waitFor(() -> host.activity.getString(R.string.connectionProblem).equals(ShadowToast.getTextOfLatestToast()), 5000));
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// A tap at (5, 1800) leaves the results for the main menu.
		host.tap(5, 1800);
		await(MainMenuState.class);
	}

	/**
	 * The version name must be 1.0. About's region 0 opens the studio website and stays on About.
	 * Region 1 opens a dialog whose positive button opens the store search for the publisher.
	 */
	@Test
	public void aboutOpensTheWebsiteAndOurGames() throws Exception {
		toMenu();
		tapRegion(2);
		await(AboutScene.class);
		String version = host.activity.getPackageManager().getPackageInfo(host.activity.getPackageName(), 0).versionName;
		assertEquals("1.0", version);
		tapRegion(0);
		assertEquals("http://www.studio.example", opened());
		host.idle(150);
		assertTrue("stays on About", host.scene() instanceof AboutScene);
		tapRegion(1);
		AlertDialog games = awaitDialog();
		assertEquals(host.activity.getString(R.string.our_games), shadowOf(games).getTitle());
		host.press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://search?q=pub:TSP mobile solutions", opened());
	}

	/**
	 * The sprite of the tapped cell, one in from the board's offset, is read after half a second.
	 * Pausing and stopping writes the save file. The test then sets the play menu and loads the
	 * save itself before restarting, and continue, region 0, must bring back that sprite.
	 */
	@Test
	public void anUnfinishedGameIsSavedOnStopAndRestoredByContinue() {
		playLevel(0);
		GameBoard board = game.saveGame.board;
		tapCell(board.offsetX + 1, board.offsetY + 1);
		host.idle(500);
		int charged = board.cells[board.offsetX + 1][board.offsetY + 1].spriteIndex;
		host.controller.pause().stop();
		assertTrue(host.activity.getFileStreamPath("savegame").exists());
		game.scene = new PlayMenuState(game);
		game.saveGame = SaveGame.load(host.activity, game);
		host.controller.start().resume();
		await(PlayMenuState.class);
		tapRegion(0);
		await(PlayState.class);
		assertEquals(charged, game.saveGame.board.cells[board.offsetX + 1][board.offsetY + 1].spriteIndex);
	}

	/**
	 * This rests on SoundManager pointing the volume keys at the music stream. From 5, the first
	 * key raises it to 6 and the second brings it back to 5.
	 */
	@Test
	public void volumeKeysChangeTheMusicVolume() {
		AudioManager audio = (AudioManager) host.activity.getSystemService(Context.AUDIO_SERVICE);
		int volume = 5;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
		host.key(24);
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		host.key(25);
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
