// Stand-in for the ad service's setup (not rebuilt here): it records consent and shows no ad.
package lib.game.core.ads;

public class AdHelper {

	public interface AdListener {
		void onAdsReady(int surfaceType, int screenWidth, int screenHeight);

		void onAdShown();

		void onAdDismissed();
	}

	public static boolean consentGiven = false;

	/** Starts the ad service; the stand-in requests no ad. */
	public static void init() {
	}
}
