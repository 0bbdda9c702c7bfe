/*
 * Builds the share action for a topic detail screen. On execute it takes the item at the shared
 * static currentPage from the activity's newsList and shares a link to it. For items from the
 * TODAY_MIDDLEWARE source, the link is built and resolved locally and handed straight to
 * AppUtils.shareText. For other items, the resolved portal URL and the item's expiryDate go
 * through a JsonRequestTask with ApiAction.GET_N_CLICK, and ShareUrlCallback shares the URL the
 * service returns. An empty safeUrl shares nothing.
 */
package com.priratec.mimsconsult;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.JsonRequestTask;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Share news action.
 */
public final class ShareNewsListener extends BaseListItem {

	/**
	 * News activity.
	 */
	private PubAbstractTopicDetailActivity newsActivity;

	/**
	 * Constructor.
	 * 
	 * @param newsActivity
	 *            Topic activity.
	 */
	public ShareNewsListener(
	        final PubAbstractTopicDetailActivity newsActivity) {
		super(R.drawable.icon_android_share_white);
		this.newsActivity = newsActivity;
	}

	/**
	 * Shares the URL of the selected news.
	 */
	@Override
	public void execute() {

		News selectedNews = newsActivity.newsList
		        .get(PubAbstractTopicDetailActivity.currentPage);

		/*
		 * As a precaution, if news is somehow missing a URL-friendly title
		 * name, we don't proceed.
		 */
		if (!selectedNews.safeUrl.equals("")) {

			if (selectedNews.server_source == MiddlewareType.TODAY_MIDDLEWARE) {
				String urlFormat = "BASE_TODAY_NEWS_URL/%s/topic/%s";
				// The whole formatted link is lowercased, safeUrl included; for example, safeUrl
				// "New-Drug" gives a path ending in "india/topic/new-drug".
				String urlPattern = String.format(urlFormat, "India",
				        selectedNews.safeUrl).toLowerCase();

				ServiceUrls serviceUrls = new ServiceUrls(
				        newsActivity.getApplicationContext());

				String activeUrlString = serviceUrls
				        .resolveUrls(urlPattern);

				ServiceUrls serviceUrls5 = new ServiceUrls(
				        newsActivity.getApplicationContext());

				final String news = serviceUrls5
				        .resolveUrls(activeUrlString);

				AppUtils.shareText(newsActivity,
				        "Take look the news from www.news-portal.example", news);

			} else {
				JsonRequestTask uiTask = new JsonRequestTask(
				        new ShareUrlCallback(newsActivity),
				        ApiAction.GET_N_CLICK);

				// Here the base is formatted in first, and lowercasing happens only after
				// resolveUrls, unlike the branch above.
				String format = "%s/%s/topic/%s";
				String originalSpec = String.format(format, "BASE_PUB_PORTAL_URL", "India",
								selectedNews.safeUrl);

				ServiceUrls serviceUrls = new ServiceUrls(newsActivity.getApplicationContext());
				
				String lastSpec = serviceUrls.resolveUrls(originalSpec);
				
				lastSpec = lastSpec.toLowerCase();
				uiTask.execute(new String[] {lastSpec, selectedNews.expiryDate});
			}
		}

	}
}
