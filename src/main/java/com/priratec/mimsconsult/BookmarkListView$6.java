package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.HashMap;

/**
 * Opens a bookmarked guideline and records it in history.
 */
final class BookmarkListView$6 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$6(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.guidelinesList.get(position);
		if (resultMap != null) {
			// Rows that carry a KEY_HEADER value are not openable and ignore clicks.
			if (resultMap.get("KEY_HEADER") == null) {
				
				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				// The history record is written before navigation, and the whole row map goes in
				// EXTRA_DATA_KEY.
				dataManager.saveGuideline(resultMap);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						GuidelinesActivity.class);
				intent.putExtra(GuidelinesActivity.EXTRA_DATA_KEY, resultMap);
				bookmarkListView.startActivity(intent);
			}
		}
	}

}
