package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * A bitmap to show in a view, posted to the main thread.
 */
class ImageUpdate {
	final ImageView view;
	final Bitmap bitmap;
	final ProgressBar progressBar;

	ImageUpdate(final ImageView view, final Bitmap bitmap, final ProgressBar progressBar) {
		this.view = view;
		this.bitmap = bitmap;
		this.progressBar = progressBar;
	}
}
