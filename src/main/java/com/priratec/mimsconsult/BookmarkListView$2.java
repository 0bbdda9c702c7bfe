package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priratec.mimsconsult.domain.Event;

/**
 * Opens a bookmarked medical event. No history record is written for events.
 */
final class BookmarkListView$2 implements AdapterView.OnItemClickListener {

	private BookmarkListView bookmarkListView;

	BookmarkListView$2(BookmarkListView bookmarkListView) {
		super();
		this.bookmarkListView = bookmarkListView;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		Event resultMap = bookmarkListView.medicalEventList
				.get(position);
		if ((bookmarkListView.medicalEventList != null)
				&& (resultMap.rawData.get("KEY_HEADER") == null)) {
			Intent intent = new Intent(bookmarkListView.getApplicationContext(),
					EventPageActivity.class);
			// The Event is passed whole as an extra, so it has to be Serializable or Parcelable.
			intent.putExtra("DATA", resultMap);
			bookmarkListView.startActivity(intent);
		}
	}
}
