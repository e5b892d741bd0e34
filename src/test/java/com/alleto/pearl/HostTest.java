package com.alleto.pearl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.alleto.pearl.host.Host;
import com.alleto.pearl.host.ScreenShadow;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** Runs MainActivity in the host, as the start does, on a 1080×1920 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostTest {
	protected Host host;
	protected AppState game;

	@Before
	public void startHost() {
		host = new Host();
		game = host.state();
	}

	@After
	public void stopHost() {
		host.stop();
	}

	protected void await(Class<? extends Screen> scene) {
		assertTrue("no " + scene.getSimpleName() + " but " + host.scene(), host.waitFor(() -> scene.isInstance(host.scene()), 15000));
		host.idle(150);
	}

	protected AlertDialog awaitDialog() {
		assertTrue("no dialog", host.waitFor(() -> host.dialog() != null, 5000));
		return host.dialog();
	}

	/** Through both splashes to the main menu, consent given. */
	protected void toMenu() {
		await(SplashScreen.class);
		host.tap(540, 960);
		await(MainMenuState.class);
		awaitDialog();
		host.press(AlertDialog.BUTTON_POSITIVE);
	}

	/** Taps the middle of the current screen's hit region i. */
	protected void tapRegion(int i) {
		assertTrue(host.waitFor(() -> host.scene().hasHitRegions(), 2000));
		int[] r = host.scene().hitRegions.get(i);
		host.tap((r[0] + r[2]) / 2, (r[1] + r[3]) / 2);
	}

	protected void tapHud() {
		tapRegion(host.scene().lastRegionIndex());
	}

	/** Taps board cell (x, y) of the game in play. */
	protected void tapCell(int x, int y) {
		BoardPanel view = game.saveGame.view;
		host.tap((int) view.originX + x * view.cellSize + view.cellSize / 2, view.originY + y * view.cellSize + view.cellSize / 2);
	}

	/** The page or store link that the game opened last, or null. */
	protected String opened() {
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		return intent == null ? null : String.valueOf(intent.getData());
	}

	protected static Object field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
