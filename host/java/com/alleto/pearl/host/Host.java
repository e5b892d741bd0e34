/*
 * Drives the game under Robolectric. The constructor builds and resumes MainActivity, waits until
 * its GameView exists, then opens the shadowed surface at ScreenLayout's size so the view's
 * surface callbacks run. The input helpers build touch and key events, dispatch them directly, and
 * then idle the main looper in real time so the separate game thread can react. Scene, dialog and
 * state are read back through the screen shadow, Robolectric's latest dialog and a reflected
 * private field.
 */
package com.alleto.pearl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alleto.pearl.AppState;
import com.alleto.pearl.GameView;
import com.alleto.pearl.MainActivity;
import com.alleto.pearl.Screen;
import com.alleto.pearl.ScreenLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: starts MainActivity, shows its GameView on the
 * screen shadow, and passes taps, keys and time to it.
 */
public class Host {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Host() {
		// setup() takes the activity through create, start, resume and visible; handler-posted
		// work is then drained by waitFor.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// onAdsReady builds the GameView on the handler, after onCreate.
		if (!waitFor(() -> activity.gameView != null, 5000)) {
			throw new IllegalStateException("no GameView");
		}
		// The surface has no size until open runs, and before that lockCanvas yields null, so no
		// frame can be drawn.
		screen().open(ScreenLayout.screenWidth, ScreenLayout.screenHeight);
	}

	public GameView view() {
		return activity.gameView;
	}

	public ScreenShadow.Screen screen() {
		// The cast holds only while ScreenShadow is the installed shadow for SurfaceView, as
		// Start's @Config arranges.
		return (ScreenShadow.Screen) ((ScreenShadow) Shadow.extract(activity.gameView)).getHolder();
	}

	/** The activity's game state, which it keeps to itself. */
	public AppState state() {
		try {
			// Reflection finds the private field by name, so renaming it in MainActivity shows up
			// here as an IllegalStateException.
			Field field = MainActivity.class.getDeclaredField("appState");
			field.setAccessible(true);
			return (AppState) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public Screen scene() {
		return state().scene;
	}

	/** Runs the main looper for ms of real time while the game thread goes on. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// This is a do-while, so even an ms of 0 drains the looper once. Each pass runs queued
		// main-thread work and then sleeps 5 ms.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	public boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before each 10 ms idle, so the wait can overshoot the deadline
		// by one step. A false result means the condition never held in time.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(10);
		}
		return true;
	}

	public void tap(int x, int y) {
		// The 80 ms between down and up gives the game thread time to see the press before the
		// release.
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(80);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(120);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			idle(40);
			// These are five evenly spaced moves using integer division. From (0,0) to (100,50)
			// they land at (20,10), (40,20), (60,30), (80,40) and (100,50).
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		idle(40);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(120);
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and metaState is 0. The event is recycled right
		// after dispatch, so the view must not keep it.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.gameView.dispatchTouchEvent(event);
		event.recycle();
	}

	public void key(int code) {
		// Down and up go through the activity, so its key handling, including Back, runs as it
		// does on a device.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(120);
	}

	public void back() {
		key(KeyEvent.KEYCODE_BACK);
	}

	public Bitmap shot() {
		return screen().frame();
	}

	/** The dialog on show, or null. */
	public AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public void press(int button) {
		// A dialog must be on show. The button is one of AlertDialog's BUTTON_ constants.
		dialog().getButton(button).performClick();
		idle(120);
	}

	/** The first view of the type in the tree, or null. */
	public static <T extends View> T find(View view, Class<T> type) {
		// The search is depth-first with the parent checked before its children, so the first
		// match in that order wins.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Stops the game thread, as onPause does. */
	public void stop() {
		if (activity.gameView != null && activity.gameView.gameThread != null) {
			activity.gameView.gameThread.setRunning(false);
			try {
				// This waits at most 5 seconds. An interrupt ends the wait early and restores the
				// thread's interrupt flag.
				activity.gameView.gameThread.join(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
