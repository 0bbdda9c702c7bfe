package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opens an industry highlight bookmark. It records history and stages the item for the detail
 * screen.
 */
final class BookmarkListView$8 implements AdapterView.OnItemClickListener {
	
	private BookmarkListView bookmarkListView;

	BookmarkListView$8(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {
		HashMap<String, Object> resultMap = bookmarkListView.industryHighlightList.get(position);
		if (resultMap != null) {
			if (resultMap.get("KEY_HEADER") == null) {
				
				// Resets the loaded flag on the row map itself before it is stored and wrapped.
				resultMap.put(PubNewsCMEDetailActivity.HAS_LOADED_KEY, null);
				
				ContentCache contentCache = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				
				// Recorded in HISTORY under INDUSTRY_HIGHLIGHT before the detail screen opens.
				contentCache.saveNews(resultMap,
						NewsSectionType.INDUSTRY_HIGHLIGHT);
				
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
				// The detail screen is given only index 0, so it depends on this one-item
				// INDUSTRY_HIGHLIGHT entry in BOOKMARKS.
				dataManager.savePubNewsList(entry,
						NewsSectionType.INDUSTRY_HIGHLIGHT);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						PubIndustryHighlightDetailActivity.class);
				intent.putExtra(
						PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
				bookmarkListView.startActivity(intent);
				
			}
		}
	}

}
