package com.pelvalia.ui;

import android.content.DialogInterface;

/**
 * Hides the audio player after it failed to load.
 */
class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
	final MediaLoader loader;

	ErrorDialogCancelListener(MediaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		loader.owner.release();
	}
}
