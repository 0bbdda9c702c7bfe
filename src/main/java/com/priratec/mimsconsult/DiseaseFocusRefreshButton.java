package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class DiseaseFocusRefreshButton extends BaseListItem {

	/**
	 * Construct a Refresh Button.
	 * @param activity Used to expose interface methods that affect the
	 * parent activity.
	 */
	public DiseaseFocusRefreshButton(DiseaseFocusArticlesActivity activity) {
		super(R.drawable.icon_refresh);
		this.activity = activity;
	}
	
	/**
	 * Reloads the articles, or shows a network error when offline.
	 */
	@Override
	public final void execute() {
		// When offline, only an alert is shown and the current articles stay as they are.
		if(!this.activity.networkChecker.isNetworkAvailable()) {
			this.activity.dialogHelper.showMessageDialog(this.activity, 
					this.activity.getString(R.string.str_network_error), 
					this.activity.getString(R.string.str_network_error_long_desc),
					false);
		}
		else {
			// These values are set before fetchArticles so the fetch runs with them. setViewMode
			// is static, so it is not tied to this activity instance.
			this.activity.loadingMessage = this.activity.getString(R.string.str_loading_recent_articles);
			this.activity.resetTopics = true;
			DiseaseFocusArticlesActivity.setViewMode(DiseaseFocusViewMode.TAB_ONE);
			this.activity.fetchArticles();
		}
	}
	
	/**
	 * Used to expose methods that affect the parent activity.
	 */
	private DiseaseFocusArticlesActivity activity;
}
