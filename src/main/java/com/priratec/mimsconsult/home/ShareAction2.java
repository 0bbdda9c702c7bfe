/*
 * Share item for a topic that does nothing when the topic's safeUrl is empty. Otherwise it builds
 * the topic's public URL and either opens ShareActivity directly, for TODAY_MIDDLEWARE topics, or
 * first requests a share link with a GET_N_CLICK JsonRequestTask. In the second case,
 * ShareResultCallback turns the reply into the ShareActivity launch. Both paths pass the topic's
 * new_map as ShareActivity's data.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.JsonRequestTask;
import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class ShareAction2 extends BaseListItem {
	
	private BaseNotificationTopicDetailActivity activity;
	
	public ShareAction2(BaseNotificationTopicDetailActivity activity) {
		super(R.drawable.icon_android_share_white);
		this.activity = activity;
	}

	@Override
	public final void execute() {
		// equals is called on safeUrl, so it must be non-null.
		if (!this.activity.news.safeUrl.equals("")) {
			if (activity.news.server_source == MiddlewareType.TODAY_MIDDLEWARE) {
				String unresolvedUrl = String.format("BASE_TODAY_NEWS_URL/%s/topic/%s", "[COUNTRY_NAME]", activity.news.safeUrl).toLowerCase();
				String url = new ServiceUrls(activity.getApplicationContext()).resolveUrls(unresolvedUrl);
				
				Intent intent = new Intent(activity, ShareActivity.class);
				intent.putExtra(ShareActivity.SHARE_URL_KEY, url);
				intent.putExtra(ShareActivity.DATA_KEY, activity.news.new_map);
				activity.startActivity(intent);
				
			} else {
				JsonRequestTask service = new JsonRequestTask(new ShareResultCallback(activity), ApiAction.GET_N_CLICK);
				// Here the URL is resolved first and the resolved result is lower-cased; the
				// topic's expiryDate goes to the task as its second argument.
				String urlstr = String.format("%s/%s/topic/%s", "BASE_PUB_PORTAL_URL", "[COUNTRY_NAME]", activity.news.safeUrl);
				String url = new ServiceUrls(activity.getApplicationContext()).resolveUrls(urlstr).toLowerCase();
	    		service.execute(new String[] {url, activity.news.expiryDate});
			}
		}
	}
}
