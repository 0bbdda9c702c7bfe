package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.HashMap;

/**
 * Opens a bookmarked drug monograph and records the drug in history.
 */
final class BookmarkListView$1 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$1(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.drugList
				.get(position);
		if (resultMap != null) {
			// Rows that carry a KEY_HEADER value are not openable and ignore clicks.
			if (resultMap.get("KEY_HEADER") == null) {
				
				ContentCache manager = new ContentCache(
						bookmarkListView.getApplicationContext(), CacheKey.HISTORY);
				// The history record is written before navigation, and the whole row map goes in
				// the "KEY_DATA" extra.
				manager.saveDrug(resultMap);
				
				Intent intent = new Intent(
						bookmarkListView.getApplicationContext(), MonographActivity.class);
				intent.putExtra("KEY_DATA", resultMap);
				bookmarkListView.startActivity(intent);

			}
		}
	}
}
