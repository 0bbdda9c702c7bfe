/*
 * Reloads the web activity's current page each time the bound view is clicked.
 */
package com.pelvalia;

import android.view.View;

/**
 * Reloads the page.
 */
class RefreshClickListener implements View.OnClickListener {
	final WebActivity activity;

	RefreshClickListener(final WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.webView.reload();
	}
}
