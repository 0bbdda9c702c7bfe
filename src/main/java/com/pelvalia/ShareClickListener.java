/*
 * Opens a chooser to share the WebView's current page as plain text. The generic share message is
 * the subject, and the body is that message followed by a space and the current URL.
 */
package com.pelvalia;

import android.content.Intent;
import android.view.View;

import com.pelvalia.player.R;

class ShareClickListener implements View.OnClickListener {

	final WebActivity activity;

	ShareClickListener(final WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		String shareMessage = activity.getString(R.string.share_generic_message);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage + " " + activity.webView.getUrl());
		activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_via)));
	}

}
