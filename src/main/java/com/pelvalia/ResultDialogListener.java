package com.pelvalia;

import android.content.DialogInterface;

/**
 * Closes the share screen once the result was read.
 */
class ResultDialogListener implements DialogInterface.OnClickListener {
	final ShareTask task;

	ResultDialogListener(final ShareTask task) {
		this.task = task;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		task.activity.finish();
	}
}
