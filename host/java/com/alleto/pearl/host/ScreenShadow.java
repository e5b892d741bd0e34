package com.alleto.pearl.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's screen: a SurfaceView whose holder hands out a Canvas over a bitmap and shows each
 * posted frame, as a device's compositor would. Robolectric's own holder hands out none.
 */
@Implements(SurfaceView.class)
public class ScreenShadow extends ShadowSurfaceView {

	private final Screen holder = new Screen();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public static class Screen extends FakeSurfaceHolder {
		private Bitmap back;
		private Bitmap front;

		/** Gives the surface its size and tells the callbacks, as a device does once the view is shown. */
		public void open(int width, int height) {
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : getCallbacks()) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, 1, width, height);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return back == null ? null : new Canvas(back);
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(front).drawBitmap(back, 0, 0, null);
		}

		/** A copy of the last posted frame. */
		public synchronized Bitmap frame() {
			return front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
