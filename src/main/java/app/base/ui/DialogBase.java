package app.base.ui;

/** Base of the app's dialogs; accepted records an acceptance made in this process. */
public class DialogBase {
	public static boolean accepted = false;
}
