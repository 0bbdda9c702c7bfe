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
 * Opens a disease-focus remake bookmark by staging it as a one-item cache entry for the detail
 * screen.
 */
final class BookmarkListView$10 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$10(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.diseaseFocusRemakeList.get(position);
		if ((bookmarkListView.diseaseFocusRemakeList != null) && (resultMap.get("KEY_HEADER") == null)) {
			
			// This resets the loaded flag on the row map itself, so the list's own entry changes
			// too.
			resultMap.put(DiseaseFocusDetailActivity.HAS_LOADED_KEY, null);
			News new_ = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap);
			ArrayList<News> data = new ArrayList<News>();
			data.add(new_);
			
			// save list of data into the cache
			ContentCache dataManager = new ContentCache(bookmarkListView.getApplicationContext(), CacheKey.BOOKMARKS);
			CacheEntry entry = new CacheEntry();
			entry.newsList = data;
			// The detail screen is given only index 0. The item must therefore be saved under
			// DISEASE_FOCUS in BOOKMARKS before the activity starts.
			dataManager.savePubNewsList(entry, NewsSectionType.DISEASE_FOCUS);
			
			Intent intent = new Intent(bookmarkListView.getApplicationContext(), DiseaseFocusDetailActivity.class);
			intent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
			bookmarkListView.startActivity(intent);
		}
	}
}
