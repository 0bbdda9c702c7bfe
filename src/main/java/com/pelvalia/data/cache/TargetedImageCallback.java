/*
 * Routes a bitmap request's result to one ImageView and progress bar through
 * ImageLoader.postImage, ignoring callbacks whose key differs from the requested URL. A failure
 * posts a null bitmap. onLoaded casts the data to Bitmap.
 */
package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

class TargetedImageCallback implements ImageCallback {

	final ImageLoader owner;

	final ImageView target;

	final String url;

	final ProgressBar progressBar;

	TargetedImageCallback(final ImageLoader owner, final String url, final ImageView target, final ProgressBar progressBar) {
		this.owner = owner;
		this.url = url;
		this.target = target;
		this.progressBar = progressBar;
	}

	public void onBitmapLoaded(final String key, final Bitmap bitmap) {
		if (url.equals(key)) {
			owner.postImage(target, bitmap, progressBar);
		}
	}

	@Override
	public void onFailed(final String key) {
		if (url.equals(key)) {
			owner.postImage(target, null, progressBar);
		}
	}

	@Override
	public void onLoaded(final String key, final Object data) {
		onBitmapLoaded(key, (Bitmap) data);
	}

}
