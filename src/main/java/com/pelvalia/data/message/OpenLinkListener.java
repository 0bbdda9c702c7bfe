package com.pelvalia.data.message;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelvalia.WebActivity;

/**
 * Opens the link of a message's button action in {@link WebActivity}.<br/><br/>
 *
 * If {@link #finishOnClick} is true, then the context is closed.
 *
 *
 */
class OpenLinkListener implements DialogInterface.OnClickListener {

	final MessageManager manager;
	final Context context;
	final Message message;
	final boolean finishOnClick;

	/**
	 * @param finishOnClick If true, then parent activity is finished automatically.
	 */
	OpenLinkListener(MessageManager manager, Context context, Message message, boolean finishOnClick) {
		this.manager = manager;
		this.context = context;
		this.message = message;
		this.finishOnClick = finishOnClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the button action inside WebActivity through the "UrlToOpen" extra rather than an
		// external app. When finishOnClick is set, the context must be an Activity; it is finished
		// after the start call.
		dialog.dismiss();

		Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("UrlToOpen", message.button.action);
		context.startActivity(intent);
		if (finishOnClick) {
			((Activity)context).finish();
		}
	}
}
