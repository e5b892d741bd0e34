package lib.game.core;

import android.app.Activity;
import android.os.Handler;

import lib.game.core.ads.AdHelper;
import lib.game.core.ads.BannerAdHelper;
import lib.game.core.ads.InterstitialAdHelper;

/**
 * Activity base that owns the handler and the ad helpers, and tells its AdListener subclass when
 * the ads are ready so that it can build its content.
 */
public class BaseActivity extends Activity {

	public Handler handler;

	public InterstitialAdHelper interstitialHelper;

	public BannerAdHelper bannerHelper;

	protected boolean dialogOpen = false;

	/**
	 * Posts the ready report to the handler, so it runs after onCreate. A negative width asks for
	 * the display's own size.
	 */
	public void initAds(String appId) {
		if (this instanceof AdHelper.AdListener) {
			final AdHelper.AdListener listener = (AdHelper.AdListener) this;
			handler.post(new Runnable() {
				public void run() {
					listener.onAdsReady(1, -1, -1);
				}
			});
		}
	}

	/** Starts the ads once consent is given. */
	public void initAds() {
		AdHelper.init();
		if (bannerHelper != null) {
			bannerHelper.resume();
		}
	}

	public void setDialogOpen(boolean open) {
		dialogOpen = open;
	}
}
