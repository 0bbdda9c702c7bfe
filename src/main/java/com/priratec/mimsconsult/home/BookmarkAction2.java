/*
 * Bookmark toggle item whose icon mirrors whether the current topic is in the BOOKMARKS
 * ContentCache. The constructor asks the activity, through onItemSelected with the topic's "Id" as
 * a string, whether the topic is already stored. Each execute flips the icon and the flag, passing
 * the store and topic map to onItemUpdated when the topic was bookmarked or to onNewsLoaded when
 * it was not.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public final class BookmarkAction2 extends BaseListItem {
	
	private BaseNotificationTopicDetailActivity activity;
	
	private HashMap<String, Object> topicParams;
	
	private ContentCache bookmarkStore;

	/**
	 * Kept locally after construction; the store is not consulted again when toggling.
	 */
	private boolean bookmarked;
	
	public BookmarkAction2(BaseNotificationTopicDetailActivity activity) {
		super(R.drawable.icon_bookmark_disable_white);
		this.activity = activity;
		bookmarkStore =  new ContentCache(this.activity.getApplicationContext(), CacheKey.BOOKMARKS);
		bookmarked = false;
		topicParams = this.activity.news.map;
		// String.valueOf turns a missing "Id" into the key "null".
		if (activity.onItemSelected(bookmarkStore, String.valueOf(topicParams.get("Id")))) {
			super.setType(R.drawable.icon_bookmark_enable);
			bookmarked = true;
		}
	}

	@Override
	public final void execute() {
		if (bookmarked) {
			super.setType(R.drawable.icon_bookmark_disable_white);
			activity.onItemUpdated(bookmarkStore, topicParams);
			bookmarked = false;
		} else {
			super.setType(R.drawable.icon_bookmark_enable);
			activity.onNewsLoaded(bookmarkStore, topicParams);
			bookmarked = true;
		}
	}
}
