/*
 * Supplies the clinical news hooks used by the notification topic detail screen. These set which
 * middleware is used, how a loaded article is cached, checked and removed, which page view is
 * tracked, and what list is built around the article. All three cache hooks use the NEWS_CME
 * section. buildItems puts the article entry first. After it come up to ten most read and up to
 * five latest items taken from cached channel lists, each group under its own heading.
 */
package com.priratec.mimsconsult.home;

import android.content.Intent;

import com.priratec.analytics.PlatformType;
import com.priratec.mimsconsult.AnalyticsTracker2;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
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

/**
 * 	Activity for Clinical news from notification
 */

public class ClinicalNews_NotificationTopicDetailActivity extends BaseNotificationTopicDetailActivity
{
	
	/*
	 * Opens the news detail screen for the given news and channel
	 */
	@Override
	public final void onAdRequested(int adId, String adUnitId, String channelId, String channelSafeUrl) 
	{
		// The detail screen receives adId as its index, adUnitId under "channel_id" and
		// channelSafeUrl under "channel_safe_url".
		Intent intent = new Intent(this, ClinicalNewsDetailActivity.class);
		intent.putExtra(ClinicalNewsDetailActivity.INDEX_KEY, adId);
		intent.putExtra("channel_id", adUnitId);
		intent.putExtra("channel_safe_url", channelSafeUrl);
		startActivity(intent);
	}
	
	
	
	@Override
	protected final MiddlewareType createHelper() 
	{
		// Requests for this screen go to the publication middleware.
		return MiddlewareType.PUB_MIDDLEWARE;
	}


	
	/**
	 * Saving here, the check in onItemSelected and the delete in onItemUpdated all use NEWS_CME.
	 * All three must keep the same section type to refer to the same cached news.
	 */
	@Override
	protected final void onNewsLoaded(ContentCache cache, HashMap<String, Object> map) 
	{
		/*
		 * Cache the loaded news
		 */
		cache.saveNews(map, com.priratec.mimsconsult.NewsSectionType.NEWS_CME);
	}



	@Override
	protected final void onUrlLoaded(String url, String mobileUrl) 
	{
		ArrayList<TrackingEntry> entries = new ArrayList<TrackingEntry>();
		// One tracking entry is sent, with PROP_17 carrying the page URL.
		TrackingEntry prop17 = AnalyticsTracker2.newEntry();
		prop17.key = TrackingProperty.PROP_17;
		prop17.value = url;
		entries.add(prop17);
		
		// The page is tracked under the "NEWS and CME" section and the "News and CME Detail" page
		// name, on platform SECOND.
		AnalyticsTracker2.trackPage(getApplication(), "NEWS and CME", "News and CME Detail", entries, PlatformType.SECOND);
	}



	@Override
	protected final boolean onItemSelected(ContentCache cache, String url) 
	{
		// Returns true when the cache already holds news for this URL in the NEWS_CME section.
		return cache.hasNews(url, com.priratec.mimsconsult.NewsSectionType.NEWS_CME);
	}



	@Override
	protected final void onItemUpdated(ContentCache cache, HashMap<String, Object> map) 
	{
		cache.deleteNews(map, com.priratec.mimsconsult.NewsSectionType.NEWS_CME);
	}



	@Override
	protected final ArrayList<BaseModel> buildItems(String channelEntry) 
	{
		ArrayList<BaseModel> items = new ArrayList<BaseModel>();
		// The channel entry for the article itself is always the first item.
		items.add(new ChannelEntry(channelEntry, webViewHelper));
		
		
		/*
		 * Place Underneath the News Content
		 * 	- Most Read Articles
		 * 	- Latest News
		 */
		
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
		ArrayList<NewsItem> cacheModels = new ArrayList<NewsItem>();
		
		// A null entry means the channel is not cached, and the whole group, heading included, is
		// skipped.
		CacheEntry mostReadEntry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.MOST_READ_ID);
		if(mostReadEntry != null)
		{
			// This caps the group at ten; with four cached items, four are added.
			int max = 10;
			for(int i = 0; i < mostReadEntry.newsList.size() && i < max; i++)
				cacheModels.add(new NewsItem(mostReadEntry.newsList.get(i), this));
			
			// The heading is added even when the cached list is empty, as long as the entry
			// exists.
			items.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));
			
			for(int i = 0; i < cacheModels.size(); i++)
			{
				// Each request is tagged with the channel it came from.
				NewsRequest request = new NewsRequest(cacheModels.get(i), ClinicalNewsListActivity.MOST_READ_ID, true);
				items.add(request);
			}
		}
				
		// The list is reset so the latest news group does not include the most read items.
		cacheModels = new ArrayList<NewsItem>();
			
		CacheEntry latestEntry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.LATEST_NEWS_ID);	
		if(latestEntry != null)
		{
			// This caps the latest news group at five.
			int max = 5;
			for(int i = 0; i < latestEntry.newsList.size() && i < max; i++)
				cacheModels.add(new NewsItem(latestEntry.newsList.get(i), this));
			
			items.add(new HomeSection(getString(R.string.str_latest_news), 3, false));
			
			for(int i = 0; i < cacheModels.size(); i++)
			{
				NewsRequest request = new NewsRequest(cacheModels.get(i), ClinicalNewsListActivity.LATEST_NEWS_ID, true);
				items.add(request);
			}
		}	
		
		return items;
	}
}
