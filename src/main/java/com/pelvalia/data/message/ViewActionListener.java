package com.pelvalia.data.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dispatches an ACTION_VIEW intent with the link to open, according to a message's button action.<br/><br/>
 *
 * If {@link #finishOnClick} is true, then the context is closed.
 *
 */
class ViewActionListener implements DialogInterface.OnClickListener {

	final MessageManager manager;
	final Message message;
	final Context context;
	final boolean finishOnClick;

	/**
	 * @param finishOnClick If true, then parent activity is finished automatically.
	 */
	ViewActionListener(MessageManager manager, Message message, Context context, boolean finishOnClick) {
		this.manager = manager;
		this.message = message;
		this.context = context;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// showDialog only adds this listener when some activity resolved ACTION_VIEW for this
		// action. The flag asks the system to reset the target task when it is brought to the
		// foreground. With finishOnClick, the context must be an Activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.button.action));
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		context.startActivity(intent);
		if (finishOnClick) {
			((Activity)context).finish();
		}
	}
}
