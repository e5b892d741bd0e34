// Stand-in for the interstitial ad service (not rebuilt here): it shows no ad.
package lib.game.core.ads;

import android.app.Activity;
import android.os.Handler;

public class InterstitialAdHelper {

	public InterstitialAdHelper(Activity activity, Handler handler, boolean pro, boolean testMode, String adUnitId,
			long firstDelay, long interval, long gameInterval, boolean onStart, boolean onGame, boolean preload,
			AdHelper.AdListener listener) {
	}

	public void stop() {
	}

	public void show() {
	}

	public void onGameStart() {
	}
}
