package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a CME news bookmark. It records history, stages the item and passes the priority channel
 * id and safe URL.
 */
final class BookmarkListView$5 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$5(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.newsList.get(position);
		if (resultMap != null) {
			if (resultMap.get("KEY_HEADER") == null) {
				
				// Resets the loaded flag on the row map itself before it is stored and wrapped.
				resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
				
				ContentCache contentCache = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				
				// Recorded in HISTORY under NEWS_CME before the detail screen opens.
				contentCache.saveNews(resultMap,
						NewsSectionType.NEWS_CME);
				
				News new_ = new News(
						MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap);
				ArrayList<News> data = new ArrayList<News>();
				data.add(new_);
				
				// save list of data into the cache
				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.BOOKMARKS);
				CacheEntry entry = new CacheEntry();
				entry.newsList = data;
				// Index 0 below points into this one-item NEWS_CME entry in BOOKMARKS.
				dataManager.savePubNewsList(entry,
						NewsSectionType.NEWS_CME);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						ClinicalNewsDetailActivity.class);
				intent.putExtra(
						ClinicalNewsDetailActivity.INDEX_KEY, 0);
				// The wrapped map is parsed again with the default News to read the priority
				// channel.
				News news = new News().getInstance(data.get(0).map);
				String priorityChannelId = news.newsPriorityChannel.MIMSChannelId;
				intent.putExtra("channel_id", priorityChannelId);
				intent.putExtra(
						ClinicalNewsDetailActivity.CALLER_KEY,
						"Bookmark");
				// Unlike general news, this also passes the channel's safe URL.
				intent.putExtra("channel_safe_url", news.newsPriorityChannel.newsChannel.safeUrl);
				bookmarkListView.startActivity(intent);
				
			}
		}
	}

}
