package com.pelvalia;

import android.content.DialogInterface;

/**
 * Closes the audio screen after a load error.
 */
class AudioErrorCancelListener implements DialogInterface.OnCancelListener {
	final AudioPrepareTask task;

	AudioErrorCancelListener(final AudioPrepareTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		task.activity.finish();
	}
}
