package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.GeneralNewsDetailActivity;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens a general news bookmark. It records history, stages the item for the detail screen and
 * passes the priority channel.
 */
final class BookmarkListView$3 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$3(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.generalNewsList.get(position);
		if (resultMap != null) {
			if (resultMap.get("KEY_HEADER") == null) {
				
				// Resets the loaded flag on the row map itself before it is stored and wrapped.
				resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
				
				ContentCache contentCache = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				
				// Recorded in HISTORY under GENERAL_NEWS before the detail screen opens.
				contentCache.saveNews(resultMap,
						NewsSectionType.GENERAL_NEWS);
				
				// This one uses TODAY_MIDDLEWARE, while the other news listeners use
				// PUB_MIDDLEWARE.
				News new_ = new News(
						MiddlewareType.TODAY_MIDDLEWARE).getInstance(resultMap);
				ArrayList<News> data = new ArrayList<News>();
				data.add(new_);
				
				// save list of data into the cache
				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.BOOKMARKS);
				CacheEntry entry = new CacheEntry();
				entry.newsList = data;
				// Index 0 below points into this one-item GENERAL_NEWS entry in BOOKMARKS.
				dataManager.savePubNewsList(entry,
						NewsSectionType.GENERAL_NEWS);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						GeneralNewsDetailActivity.class);
				intent.putExtra(GeneralNewsDetailActivity.INDEX_KEY, 0);
				// The wrapped map is parsed again with the default News only to read the priority
				// channel id.
				News news = new News().getInstance(data.get(0).map);
				String priorityChannelId = news.newsPriorityChannel.MIMSChannelId;
				intent.putExtra("channel_id", priorityChannelId);
				// Marks the bookmark screen as the caller.
				intent.putExtra(GeneralNewsDetailActivity.CALLER_KEY, "Bookmark");
				bookmarkListView.startActivity(intent);
				
			}
		}
	}

}
