package com.pelvalia;

import android.content.DialogInterface;

/**
 * Closes the audio screen after a load error.
 */
class AudioErrorClickListener implements DialogInterface.OnClickListener {
	final AudioPrepareTask task;

	AudioErrorClickListener(final AudioPrepareTask task) {
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		task.activity.finish();
	}
}
