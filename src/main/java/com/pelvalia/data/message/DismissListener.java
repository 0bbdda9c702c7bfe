package com.pelvalia.data.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Simply dismisses the {@link Message} dialog.<br/><br/>
 *
 * If {@link #finishOnClick} is true, then the context is closed.
 *
 */
class DismissListener implements DialogInterface.OnClickListener {

	final MessageManager manager;
	final boolean finishOnClick;
	final Context context;

	/**
	 * @param finishOnClick If true, then parent activity is finished automatically.
	 */
	DismissListener(MessageManager manager, boolean finishOnClick, Context context) {
		this.manager = manager;
		this.finishOnClick = finishOnClick;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is finished before the dialog is dismissed; the context must be an Activity
		// whenever finishOnClick is true.
		if (finishOnClick) {
			((Activity)context).finish();
		}
		dialog.dismiss();
	}
}
