/*
 * Copies the view's drawing cache onto the renderable's canvas, clearing the canvas to transparent
 * first so old pixels don't show through.
 */
package com.pelvalia.player.rendering.renderable;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;

/**
 * Draws the underlying view to a bitmap.
 */
class DrawViewTask implements Runnable {
	final ViewRenderable renderable;

	DrawViewTask(ViewRenderable renderable) {
		this.renderable = renderable;
	}

	@Override
	public void run() {
		this.renderable.view.invalidate();
		Bitmap drawingCache = this.renderable.view.getDrawingCache();
		if (drawingCache != null) {
			this.renderable.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			this.renderable.canvas.drawBitmap(drawingCache, 0f, 0f, this.renderable.paint);
		}

		// The flag is set even when no cache was available, and preRender then uploads the bitmap.
		this.renderable.newFrameDrawn = true;
	}
}
