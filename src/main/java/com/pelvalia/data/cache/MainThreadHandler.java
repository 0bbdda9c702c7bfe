/*
 * Handles messages on the Looper it is given. A message with what 1 carries an ImageUpdate, whose
 * bitmap, view and progress bar go to the owner's showBitmap; any other code is ignored.
 */
package com.pelvalia.data.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Shows posted bitmaps (message 1) on the main thread.
 */
class MainThreadHandler extends Handler {
	final ImageLoader owner;

	MainThreadHandler(final ImageLoader owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		if (msg.what == 1) {
			final ImageUpdate update = (ImageUpdate) msg.obj;
			owner.showBitmap(update.bitmap, update.view, update.progressBar);
		}
	}
}
