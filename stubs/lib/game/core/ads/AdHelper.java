// Stand-in for the ad service's setup (not rebuilt here): it records consent and shows no ad.
package lib.game.core.ads;

public class AdHelper {

	public interface AdListener {
		void onAdsReady(int lastSizeIndex, int screenWidth, int screenHeight);

		void onAdShown();

		void onAdDismissed();
	}

	public static boolean consentGiven = false;

	/** True once init ran with consent given; no ad is ever requested. */
	public static boolean started = false;

	public static void init() {
		started = consentGiven;
	}
}
