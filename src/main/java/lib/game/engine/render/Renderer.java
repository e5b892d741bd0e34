package lib.game.engine.render;

import android.graphics.Canvas;
import android.view.SurfaceView;

/** Locks the canvas that the next frame draws on. */
public class Renderer {

	public Canvas canvas;

	private final SurfaceView view;

	public Renderer(SurfaceView view) {
		this.view = view;
	}

	/** canvas is null when the surface gives none. */
	public void prepare() {
		canvas = view.getHolder().lockCanvas();
	}
}
