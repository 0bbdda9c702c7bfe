package com.pelvalia.ui;

import android.content.DialogInterface;

/**
 * Hides the audio player after it failed to load.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	final MediaLoader loader;

	ErrorDialogOkListener(MediaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loader.owner.release();
	}
}
