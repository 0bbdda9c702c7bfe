/*
 * Action-list item with a refresh icon that reloads the list in the conference articles activity
 * it was built with.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class RefreshArticlesAction extends BaseListItem {
	
	private ConferenceArticlesActivity activity;

	
	public RefreshArticlesAction(ConferenceArticlesActivity baseActivity) {
		super(R.drawable.icon_refresh);
		this.activity = baseActivity;
	}
	
	@Override
	public void execute() {
		// With no network it shows the network error dialog and returns at once, leaving the
		// activity's loading fields untouched.
		if(!this.activity.connectionChecker.isNetworkAvailable()) {
			this.activity.alertHelper.showMessageDialog(
					this.activity,
					this.activity.getString(R.string.str_network_error), 
					this.activity.getString(R.string.str_network_error_long_desc),
					false);
			return;
		}
		/* Get the recent articles. */
		this.activity.loadingMessage = this.
				activity.getString(R.string.str_loading_recent_articles);
		// These fields are set before loadArticles is called, so the message, refresh flag and
		// scroll mode are already in place when it runs.
		this.activity.refreshing = true;
		this.activity.scrollMode = NumberedChoice.ONE;
		this.activity.loadArticles();
	}
}
