/*
 * A refresh-icon list item that reloads the multimedia article list from page 1, or shows a
 * network-error dialog when there is no connection.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class MultimediaRefreshAction extends BaseListItem {
	private MultimediaArticlesActivity activity;

	public MultimediaRefreshAction(MultimediaArticlesActivity activity){
		super(R.drawable.icon_refresh);
		this.activity = activity;
	}
	
	@Override
	public void execute() {

		if(!activity.connectionChecker.isNetworkAvailable())
			activity.alertHelper.showMessageDialog(activity, activity.getString(R.string.str_network_error), activity.getString(R.string.str_network_error_long_desc), false);
		else
		{
			// The loading message, replace flag and page number are set on the activity before
			// fetchArticles is called.
			activity.loadingMessage = activity.getString(R.string.str_loading_recent_articles); 
			activity.replaceArticles = true;
			activity.page = 1;
			activity.fetchArticles();
		}
	}
}
