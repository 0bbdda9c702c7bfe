package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import java.util.HashMap;

/**
 * Opens a bookmarked disease portal and records it in history.
 */
final class BookmarkListView$7 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$7(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		HashMap<String, Object> resultMap = bookmarkListView.diseasePortalList
				.get(position);
		if (resultMap != null) {
			if (resultMap.get("KEY_HEADER") == null) {

				ContentCache dataManager = new ContentCache(
						bookmarkListView.getApplicationContext(),
						CacheKey.HISTORY);
				// The history record is written before navigation.
				dataManager.saveDiseasePortal(resultMap);
				
				Intent intent = new Intent(
						bookmarkListView.getApplicationContext(),
						DiseasePortalNewActivity.class);
				// The portal screen gets a Specialty built from the row, not the raw map.
				intent.putExtra("disease_resource", new Specialty().fromMap(resultMap));
				// Bookmarked rows must carry "specialty_safe_url_bookmark". If the key is absent,
				// toString is called on null and throws.
				intent.putExtra("specialty_safe_url", resultMap.get("specialty_safe_url_bookmark").toString());
				bookmarkListView.startActivity(intent);
			}
		}
	}

}
