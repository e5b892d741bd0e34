/*
 * Reads commands line by line as UTF-8, skips blank and # lines, and splits each line into a name
 * and the rest before running it against a Host. After each command it idles 100 ms and reports
 * the scene class, any newly shown dialog with its texts, any new toast and every activity start
 * queued since the last report. The loop ends at end of input or once the activity is finishing,
 * and then the game thread is stopped.
 */
package com.alleto.pearl.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The start: runs the game in its host and takes typed commands, one a line, from the file named
 * by -Dcommands or from standard input. After each command it prints what the host shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private Host host;
	/**
	 * This is the dialog seen at the last report. A dialog prints only when it differs from this
	 * one, so a dialog left open prints once.
	 */
	private AlertDialog shownDialog;
	/**
	 * This is the toast count already reported, and only a rise above it prints the latest toast.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		// Qualifiers are set before the Host builds the activity, so its resources resolve for
		// this screen.
		RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "w360dp-h640dp-xxhdpi"));
		host = new Host();
		String file = System.getProperty("commands", "");
		BufferedReader in = new BufferedReader(new InputStreamReader(
				file.isEmpty() ? System.in : new FileInputStream(file), "UTF-8"));
		report();
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				// The name is the first word, and args is everything after the first space, so
				// "tap 10 20" gives "tap" and "10 20". Only runtime errors, such as a bad number
				// or a missing argument, are caught and printed.
				command(line.split("\\s+", 2)[0], line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "");
			} catch (RuntimeException e) {
				System.out.println("  error: " + e);
			}
			host.idle(100);
			report();
			if (host.activity.isFinishing()) {
				System.out.println("  the app has closed");
				break;
			}
		}
		host.stop();
	}

	private void command(String name, String args) throws Exception {
		// Only the numeric commands use this array. shot and dialog take args whole, so a file
		// name may contain spaces.
		String[] a = args.split("\\s+");
		switch (name) {
		case "wait": host.idle(Long.parseLong(a[0])); break;
		case "tap": host.tap(Integer.parseInt(a[0]), Integer.parseInt(a[1])); break;
		case "drag": host.drag(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); break;
		case "back": host.back(); break;
		case "key": host.key(Integer.parseInt(a[0])); break;
		case "shot":
			try (FileOutputStream out = new FileOutputStream(args)) {
				host.shot().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  saved " + args);
			break;
		case "dialog":
			// "ok" presses the positive button, "cancel" the negative one, and any other word the
			// neutral one.
			host.press(args.equals("ok") ? AlertDialog.BUTTON_POSITIVE
					: args.equals("cancel") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL);
			break;
		// type and check act on the first EditText or CheckBox in the shown dialog's view tree.
		case "type": Host.find(host.dialog().getWindow().getDecorView(), EditText.class).setText(args); break;
		case "check": Host.find(host.dialog().getWindow().getDecorView(), CheckBox.class).toggle(); break;
		default: System.out.println("  unknown command");
		}
	}

	/** Prints the dialog's texts but its title and buttons; an edit field shows what it holds. */
	private static void texts(View view, String title) {
		if (view instanceof TextView && !(view instanceof Button) && view.isShown()) {
			String text = ((TextView) view).getText().toString();
			// Precedence groups this as (non-empty and not the title) or an edit field, so an edit
			// field prints even when it is empty.
			if (!text.isEmpty() && !text.equals(title) || view instanceof EditText) {
				System.out.println("    " + text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), title);
			}
		}
	}

	private void report() {
		System.out.println("  screen: " + host.scene().getClass().getSimpleName());
		AlertDialog dialog = host.dialog();
		if (dialog != null && dialog != shownDialog) {
			ShadowAlertDialog shadow = shadowOf(dialog);
			System.out.println("  dialog: " + shadow.getTitle());
			texts(dialog.getWindow().getDecorView(), String.valueOf(shadow.getTitle()));
		}
		// This is assigned on every report, so a closed dialog resets it to null, and a dialog
		// shown later prints again even if it is the same object.
		shownDialog = dialog;
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// This drains every queued activity start, so each intent prints exactly once.
		for (Intent intent; (intent = shadowOf(host.activity).getNextStartedActivity()) != null;) {
			System.out.println("  opens: " + intent.getAction() + " " + intent.getData());
		}
	}
}
