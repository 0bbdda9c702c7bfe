/*
 * Each click runs a new ShareTask and passes the share activity as both of its constructor
 * arguments.
 */
package com.pelvalia;

import android.view.View;

/**
 * Sends the composed share.
 */
class ShareButtonListener implements View.OnClickListener {
	final ShareSocialActivity activity;

	ShareButtonListener(final ShareSocialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		new ShareTask(activity, activity).execute();
	}
}
