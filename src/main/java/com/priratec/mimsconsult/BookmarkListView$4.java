package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.HashMap;

/**
 * Opens a bookmarked calculator and records it in history.
 */
final class BookmarkListView$4 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$4(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.calculatorList.get(position);
		if (resultMap != null) {
			// Rows that carry a KEY_HEADER value are not openable and ignore clicks.
			if (resultMap.get("KEY_HEADER") == null) {
				
				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				// The history record is written before navigation, and the whole row map goes in
				// the "DATA" extra.
				dataManager.saveCalc(resultMap);
				
				Intent intent = new Intent(bookmarkListView.getApplicationContext(),
						CalculatorActivity.class);
				intent.putExtra("DATA", resultMap);
				bookmarkListView.startActivity(intent);
			}
		}
	}
}
