package lib.game.core.sound;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;

/** Points the activity's volume keys at the music stream, which the game's sounds play on. */
public class SoundManager {

	public interface SoundListener {
	}

	private Activity activity;

	public SoundManager(Activity activity, Handler handler, int screenWidth, SoundListener listener) {
		this.activity = activity;
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public void destroy() {
		if (activity != null) {
			activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
			activity = null;
		}
	}
}
