/*
 * Holds one game session (board, board panel, effects, timer and counters) and writes or reads it
 * whole with Java serialization to the private file "savegame". load checks a preference marker
 * against the OS release before reading and rebinds the unserialized host. save keeps the file
 * only while the board state is 0. Each update tick advances effects, the board and the first
 * queued event, and touches act only after three ticks without a true board update.
 */
package com.alleto.pearl;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Game state that can be saved to and restored from a file. */
public class SaveGame implements Serializable {
	public GameBoard board;
	public BoardPanel view;
	private ParticleEffect timer;
	public PlayTimer score;
	Glow effect;
	public int missCount = 0;
	int hoverIndex = -1;

	int lastval = 0;
	long tickCount = 0;
	/**
	 * Not serialized, so a loaded game has no host until bindHost runs. load calls it only when
	 * host.resourcesLoaded is set.
	 */
	transient AppState host = null;
	private boolean inputEnabled = false;

	public int skin = 1;
	public boolean over = false;
	private int maxRows;

	public SaveGame(int w, int h, AppState host, int skin) {
		this.skin = skin;
		board = new GameBoard(w, h, skin);
		view = new BoardPanel(w, h, host);
		timer = new ParticleEffect();
		effect = new Glow();
		score = new PlayTimer();
		bindHost(host);
	}

	public static void deleteSave(Context p) {
		try {		
			p.deleteFile("savegame");
		} catch (Exception e) {
		}
	}
	
	/**
	 * The finally closes the file stream even when building or reading the object stream throws.
	 */
	private static SaveGame readSave(FileInputStream s) throws IOException, ClassNotFoundException {
		try {
			ObjectInputStream i = new ObjectInputStream(s);
			SaveGame result = (SaveGame) i.readObject();
			i.close();
			return result;
		} finally {
			s.close();
		}
	}
	
	/** Reads and returns a saved game, or null if none could be read. */
	public static SaveGame load(Context p, AppState host) {
		String ver = host.getPrefString("AndVER", "");
		String b = Build.VERSION.RELEASE;
		if (b == null) {
			b = "err";
		}
		// the marker stays set only if reading the save does not return, so the next start skips it
		boolean failed = ver.compareTo(b) != 0;
		SaveGame saveGame = null;
		if (failed) {
			host.putPrefString("AndVER", b);
			try {
				saveGame = readSave(p.openFileInput("savegame"));
			} catch (Exception e) {
			}
			host.putPrefString("AndVER", "");
		}
		if (saveGame != null && host.resourcesLoaded) {
			saveGame.bindHost(host);
		}
		if (saveGame != null && saveGame.score != null)
			saveGame.score.clearResume();
		return saveGame;
	}

	private void writeStream(FileOutputStream stream) throws IOException  {
		try {
			ObjectOutputStream os = new ObjectOutputStream(stream);
			os.writeObject(this);
			os.close();
		} finally {
			stream.close();
		}
	}
	
	/** Saves the game while its status is 0, otherwise deletes the save file. */
	public static void save(Context p, SaveGame game) {
		if (game == null) {
			return;
		}
		// Any nonzero status removes the file, so a later load finds nothing; write errors are
		// only printed.
		if (game.getStatus() != 0) {
			deleteSave(p);
			return;
		}
		try {
			game.writeStream(p.openFileOutput("savegame", Context.MODE_PRIVATE));
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
	}

	public int getStatus() {
		return board.getState();
	}

	public void update() {
		score.setPaused( board.getState() != 0);
		tickCount++;
		// Passes true on every 512th tick, e.g. ticks 512 and 1024.
		timer.update((tickCount % 512) == 0, maxRows);
		effect.update();
		if (board.update(timer, host)) {
			missCount = 0;
		} else if (missCount < Integer.MAX_VALUE) {
			missCount += 1;
		}
			
		if (board.events.size() > 0) {
			// Only the head event advances each tick; the next one starts after advance returns
			// true and the head is removed.
			if (board.events.get(0).advance()) {			
				board.events.remove(0);
			}
		}

		view.updateItems();
	}

	public void bindHost(AppState host) {
		board.onFinished(host);
		view.setup(host);
		this.host = host;
		int height = ScreenLayout.screenHeight - ScreenLayout.bannerHeight; 
		// Rows that fit below the panel origin, minus one: 1920 - 150 = 1770 high, with origin 170
		// and cell 100, gives 1600 / 100 - 1 = 15.
		maxRows = ((height - view.originY) / view.cellSize) - 1;
	}

	public boolean isStuck() {
		return missCount >= 190;
	}

	public boolean onPress(int x, int y) {
		if (getStatus() != 0) {
			over = true;
			return true;
		}
		hoverIndex = -1;
		// Touches within three ticks of a true board update are swallowed and disable the
		// following release.
		if (missCount < 3) {
			inputEnabled = false;
			return true;
		}
		inputEnabled = true;
		GridPoint p = view.cellAt(x, y);
		if (p != null) {
			hoverIndex = p.col;
		} else {
			hoverIndex = -1;
		}
		return true;
	}

	public void draw(Canvas c) {
		view.drawAll(c);
		view.drawBackdrop(c, timer);
		view.drawBoard(c, board, (int) score.getTotalMillis(), skin, score.getTotalMillis());
		if (board.events.size() > 0) {
			board.events.get(0).draw(c, host, this);
		}
		
		view.drawHud(c);
		view.drawFooter(c, effect);
	}

	public boolean onRelease(int x, int y) {
		// A release acts only after a press that enabled input, and only while missCount is still
		// at least 3.
		if (missCount < 3 || !inputEnabled)
			return false;
		GridPoint p = view.cellAt(x, y);
		if (p != null) {
			host.soundPlayer.playEffect(1);
			board.chargeNeighbors(p.col, p.row);
		}
		return true;
	}

	public int getRows() {
		return board.bonus;
	}

	public void reset(int i, int j) {
		// Zeroing missCount also blocks touches for the next three ticks.
		missCount = 0;
		board.chargeNeighbors(i, j);
	}
}
