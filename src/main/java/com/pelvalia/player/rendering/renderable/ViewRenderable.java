package com.pelvalia.player.rendering.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.player.rendering.Interactive;

/**
 * Base class for a Renderable that uses an
 * Android View for generating the bitmap.
 * Make sure you call initializeView().
 */
public abstract class ViewRenderable implements Interactive {

	private static final String TAG = ViewRenderable.class.getSimpleName();

	private long ptr;
	protected int pixelWidth;
	protected int pixelHeight;
	private Bitmap bitmap;
	Canvas canvas;
	Paint paint;
	boolean newFrameDrawn;
	private boolean textureReady;
	View view;
	private Handler uiHandler;
	Context context;
	private Runnable drawRunnable = new DrawViewTask(this);
	private final Object drawLock = new Object();
	private final Runnable lockedDrawRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (drawLock) {
				drawRunnable.run();
			}
		}
	};

	public ViewRenderable(Context context, Handler uiHandler, int pixelWidth, int pixelHeight, GenericShaderManager shaderManager, Renderable source) {
		this.ptr = alloc(shaderManager, source);
		this.pixelWidth = pixelWidth;
		this.pixelHeight = pixelHeight;
		setAspectRatio(this.ptr, (float) pixelWidth / (float) pixelHeight);
		bitmap = Bitmap.createBitmap(pixelWidth, pixelHeight, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		paint = new Paint();
		this.context = context;
		this.uiHandler = uiHandler;
	}

	/**
	 * Call in the constructor to create the view on the UI thread.
	 */
	protected void initializeView() {
		uiHandler.post(new CreateViewTask(this));
		uiHandler.post(lockedDrawRunnable);
	}

	private native long alloc(GenericShaderManager shaderManager, Renderable source);

	private native void delete(long ptr);

	private native void updateTexture(long ptr, Bitmap image);

	private native void setAspectRatio(long ptr, float ratio);

	private native void destroy(long ptr);

	private native void reset(long ptr);

	@Override
	public void destroy() {
		destroy(this.ptr);
	}

	/**
	 * Time complexity is O(1).
	 */
	@Override
	public boolean isTouchSupported() {
		return false;
	}

	/**
	 * Subclasses must override this to create the actual view.
	 *
	 * @param context context
	 */
	protected abstract View createView(Context context);

	/**
	 * Notifies the subclass that the visibility
	 * of this renderable has changed.
	 *
	 * @param visible true is view is now visible
	 */
	protected void visibilityChanged(boolean visible) {
	}

	/**
	 * Tells the renderable to force draw its view
	 * onto its bitmap.
	 */
	protected void forceDraw() {
		uiHandler.post(lockedDrawRunnable);
	}

	@Override
	public boolean handleTouch(MotionEvent event, PickResult pickResult) {
		return false;
	}

	protected boolean preRender() {
		synchronized (drawLock) {
			if (newFrameDrawn) {
				updateTexture(this.ptr, bitmap);
				newFrameDrawn = false;
				textureReady = true;
				uiHandler.post(lockedDrawRunnable);
			}
			return textureReady;
		}
	}

	@Override
	public void reset() {
		reset(this.ptr);
	}

	@Override
	protected void finalize() {
		delete(this.ptr);
	}
}
