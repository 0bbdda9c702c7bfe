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
 * Opens a conference report bookmark by staging it as a one-item cache entry. No history record is
 * written.
 */
final class BookmarkListView$9 implements AdapterView.OnItemClickListener {
	
	private BookmarkListView bookmarkListView;

	BookmarkListView$9(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {
		HashMap<String, Object> resultMap = bookmarkListView.conferenceReportList.get(position);
		if ((bookmarkListView.conferenceReportList != null) && (resultMap.get("KEY_HEADER") == null)) {
			
			// This resets the loaded flag on the row map itself, so the list's own entry changes
			// too.
			resultMap.put(PubConferenceDetailActivity.HAS_LOADED_KEY, null);
			News new_ = new News(
					MiddlewareType.PUB_MIDDLEWARE).getInstance(resultMap);
			ArrayList<News> data = new ArrayList<News>();
			data.add(new_);
			
			// save list of data into the cache
			ContentCache dataManager = new ContentCache(
					bookmarkListView.getApplicationContext(),
					CacheKey.BOOKMARKS);
			// Replaces the screen's dataManager with this BOOKMARKS cache, so later refreshList
			// calls read through this instance.
			bookmarkListView.dataManager = dataManager;
			CacheEntry entry = new CacheEntry();
			entry.newsList = data;
			// Saved under PUB_CONFERENCE_SUBLIST. The detail screen is given only index 0 into
			// this one-item entry.
			dataManager.savePubNewsList(entry,
					NewsSectionType.PUB_CONFERENCE_SUBLIST);
			
			Intent intent = new Intent(bookmarkListView.getApplicationContext(),
					PubConferenceDetailActivity.class);
			intent.putExtra(
					PubAbstractTopicDetailActivity.INDEX_EXTRA, 0);
			bookmarkListView.startActivity(intent);
		}
	}

}
