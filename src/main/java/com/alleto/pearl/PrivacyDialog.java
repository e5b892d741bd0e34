/*
 * Shows a privacy notice built from string resources in an AlertDialog and reports the user's
 * choice through DialogCallback. showPrivacyPolicy stores the AppState in the static game field,
 * which showDialog reads, then builds the text and opens the dialog on the given Handler. With
 * showGdpr set, the static accepted flag or a stored "do not show again" for the key skips the
 * dialog and calls onAccept at once. Otherwise a checkbox and an Exit button are added.
 */
package com.alleto.pearl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.ui.DialogBase;

public class PrivacyDialog extends DialogBase {
	public interface DialogCallback {
		void onAccept();
		void onExit();
	}
	
	public static void showPrivacyPolicy(AppState game, final Activity activity,
			Handler handler, 
			final boolean showGdpr, final boolean activatedVersion, final DialogCallback callback) {
		PrivacyDialog.game = game; 
		handler.post(new Runnable() {
			@Override
			public void run() {
				String s = "" + activity.getString(R.string.priv_body);

				if (ScreenLayout.layoutReady) {
					s += activity.getString(R.string.priv_licence);				
				} else {
					s += activity.getString(R.string.priv_adv_family);
				}
				if (showGdpr && !activatedVersion) {
					s += activity.getString(R.string.priv_about);
				}
				PrivacyDialog.showDialog(activity, R.string.priv_title,
						s,
						"privacy", showGdpr, callback);
			}
		});
	}		
	
    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    public static int dpToPx(int dip, Context p) {
        return (int) (dip*p.getResources().getDisplayMetrics().density + 0.5f);
    }
    
	public static void clearAccepted() {
		accepted = false;
	}

	/**
	 * Also clears the stored preference under "privacy", the key showPrivacyPolicy uses, so the
	 * next call shows the dialog again.
	 */
	public static void clearPrivacyAccepted(AppState appState) {
		appState.putPrefBoolean("privacy", false);
		DialogBase.accepted = false;
	}

	static AppState game = null;

	public static boolean showDialog(final Context context, final int titleId,
			String text, final String key, final boolean showGdpr, final DialogCallback callback) {
		// Returns false without showing a dialog. game must already be set, as showPrivacyPolicy
		// does, before any call with showGdpr.
		if (showGdpr && (game.getPrefBoolean(key) || accepted)) {
			if (callback != null) {
				callback.onAccept();
			}
			return false;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		TextView tv = new TextView(context);
		final CheckBox cb = new CheckBox(context);
		LinearLayout ll = new LinearLayout(context);
				
		ll.setBackgroundColor(0xffd5f0ff);
		tv.setTextColor(0xff555555);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		cb.setTextColor(0xff000000);
		cb.setText(R.string.do_not_show_again);
		cb.setChecked(false);
		
		ll.addView(tv);
		
		if (showGdpr) {
			ll.addView(cb);
		}
		ScrollView sv = new ScrollView(context);
		sv.addView(ll);		
		tv.setText(text);
		tv.setPadding(dpToPx(10, context), dpToPx(10, context), dpToPx(10, context), dpToPx(10, context));
		
		// The choice is stored on every toggle, before any button is pressed; Exit clears it.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				game.putPrefBoolean(key, isChecked);
			}
		});		
		builder.setView(sv);
		
		builder.setTitle(titleId);
		builder.setPositiveButton(showGdpr ? R.string.i_agree : android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface paramDialogInterface, int paramInt) {
				// Sets the static flag so later showDialog calls with showGdpr skip the dialog
				// until it is cleared.
				accepted = true;
				if (callback != null) {
					callback.onAccept();
				}
				paramDialogInterface.cancel();
			}
		});
		builder.setNeutralButton(R.string.read_online, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		if (showGdpr) {
			// Exit takes back a stored "do not show again" and calls back. The dialog is dismissed
			// by the builder's default handling.
			builder.setNegativeButton(R.string.priv_exit, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					game.putPrefBoolean(key, false);
					if (callback != null) {
						callback.onExit();
					}
				}
			});
		}
		// Back and outside touches cannot close the dialog, so one of the buttons must end it.
		builder.setCancelable(false);
		AlertDialog alert = builder.show();
		
		// Replacing the neutral button's click listener after show bypasses the builder's cancel,
		// so the dialog stays open while the page opens in a viewer activity.
		Button b = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (b != null) {
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://www.puzzle-studio.example/ap"));
					context.startActivity(intent);
				}
			});
		}
		return true;
	}
}
