// Stand-in for the banner ad service (not rebuilt here): it keeps the standard 50 dp banner strip
// free and shows no ad.
package lib.game.core.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

public class BannerAdHelper {

	public interface BannerListener {
	}

	static boolean enabled = false;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public BannerAdHelper(Activity activity, Handler handler, boolean pro, boolean testMode, String adUnitId,
			Bundle extras, BannerListener listener, boolean top, boolean smart, boolean reload) {
	}

	public void attachTo(RelativeLayout layout) {
	}

	/** The banner strip's height in px: 50 dp. */
	public int getAdHeight(Context context) {
		return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
