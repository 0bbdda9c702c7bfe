/*
 * Delivers a bitmap from a data-store request to one ImageView through ImageLoader.postImage,
 * without a progress bar, while the weak reference still resolves; failures are ignored. onLoaded
 * casts the data to Bitmap, so this callback only fits IMAGE requests.
 */
package com.pelvalia.data.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class ImageViewCallback implements ImageCallback {

	final ImageLoader owner;

	final ImageView target;

	WeakReference targetRef;

	public ImageViewCallback(final ImageLoader owner, final ImageView target, final ImageView imageView) {
		this.owner = owner;
		this.target = imageView;

		targetRef = new WeakReference(this.target);
	}

	public void onBitmapLoaded(final String key, final Bitmap bitmap) {
		if (targetRef != null && targetRef.get() != null) {
			owner.postImage((ImageView) targetRef.get(), bitmap, null);
		}
	}

	@Override
	public void onFailed(final String key) {
	}

	@Override
	public void onLoaded(final String key, final Object data) {
		onBitmapLoaded(key, (Bitmap) data);
	}

}
