/*
 * Supplies the general news settings for the notification topic detail screen. These are the TODAY
 * middleware, the GENERAL_NEWS cache section for saving, checking and deleting news, and page
 * tracking of the article url. onAdRequested opens GeneralNewsDetailActivity with the position,
 * topic id and channel url. buildItems assembles the list: the article first, then a most-read
 * section of up to ten items and a latest section of up to five, both read from the cached general
 * news channels.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.NewsSectionType;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralNews_NotificationTopicDetailActivity extends BaseNotificationTopicDetailActivity
{

	@Override
	protected final MiddlewareType createHelper()
	{
		return MiddlewareType.TODAY_MIDDLEWARE;
	}

	@Override
	public final void onAdRequested(int position, String topicId, String lastUpdated, String channelUrl)
	{
		Intent intent = new Intent(this, GeneralNewsDetailActivity.class);
		intent.putExtra(GeneralNewsDetailActivity.INDEX_KEY, position);
		// The topicId is passed under the "channel_id" key, alongside INDEX_KEY and the channel
		// safe url.
		intent.putExtra("channel_id", topicId);
		intent.putExtra("channel_safe_url", channelUrl);
		startActivity(intent);
	}

	@Override
	protected final void onNewsLoaded(ContentCache cache, HashMap<String, Object> response)
	{
		cache.saveNews(response, NewsSectionType.GENERAL_NEWS);
	}

	@Override
	protected final void onUrlLoaded(String url, String title)
	{
		// The url is sent as PROP_17 in a one-entry list; title is not used.
		ArrayList<TrackingEntry> prop = new ArrayList<TrackingEntry>();
		TrackingEntry entry = appConfig.createTrackingEntry();
		entry.key = TrackingProperty.PROP_17;
		entry.value = url;
		prop.add(entry);
		appConfig.trackPage(getApplication(), "General News", "General News Detail", prop, PlatformType.SECOND);
	}

	@Override
	protected final boolean onItemSelected(ContentCache cache, String topic)
	{
		// True when the GENERAL_NEWS section already holds news for topic.
		return cache.hasNews(topic, NewsSectionType.GENERAL_NEWS);
	}

	@Override
	protected final void onItemUpdated(ContentCache cache, HashMap<String, Object> response)
	{
		cache.deleteNews(response, NewsSectionType.GENERAL_NEWS);
	}

	@Override
	protected final ArrayList<BaseModel> buildItems(String response)
	{
		ArrayList<BaseModel> itemList = new ArrayList<BaseModel>();
		// The article built from the response is always the first item.
		ChannelEntry channel = new ChannelEntry(response, webViewHelper);
		itemList.add(channel);
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS_CHANNELS);
		CacheEntry cacheEntry = cache.getGeneralNewsChannel(GeneralNewsListActivity.MOST_READ_ID);
		// With no cached most-read channel, the whole section is left out, header included. When
		// the entry exists, the header is added even if its list is empty.
		if (cacheEntry != null)
		{
			ArrayList<NewsItem> popularNewsList = new ArrayList<NewsItem>();
			// Takes the first ten cached items, or fewer if the channel holds fewer.
			for (int i = 0; i < cacheEntry.newsList.size() && i < 10; i++)
				popularNewsList.add(new NewsItem(cacheEntry.newsList.get(i), this));

			HomeSection section = new HomeSection(getString(R.string.str_most_read_articles), 3, false);
			itemList.add(section);
			for (int k = 0; k < popularNewsList.size(); k++)
			{
				NewsRequest req = new NewsRequest(popularNewsList.get(k), GeneralNewsListActivity.MOST_READ_ID, true);
				itemList.add(req);
			}
		}

		// The same variable is reused for the latest-news channel. Its section is built the same
		// way but capped at five items.
		cacheEntry = cache.getGeneralNewsChannel(GeneralNewsListActivity.LATEST_NEWS_ID);
		ArrayList<NewsItem> latestNewsList = new ArrayList<NewsItem>();
		if (cacheEntry != null)
		{
			for (int i = 0; i < cacheEntry.newsList.size() && i < 5; i++)
				latestNewsList.add(new NewsItem(cacheEntry.newsList.get(i), this));

			HomeSection section = new HomeSection(getString(R.string.str_latest_news), 3, false);
			itemList.add(section);
			for (int k = 0; k < latestNewsList.size(); k++)
			{
				NewsRequest req = new NewsRequest(latestNewsList.get(k), GeneralNewsListActivity.LATEST_NEWS_ID, true);
				itemList.add(req);
			}
		}

		return itemList;
	}
}
