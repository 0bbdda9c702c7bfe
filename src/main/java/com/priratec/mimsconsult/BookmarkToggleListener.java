/*
 * Supplies the bookmark toggle action for a topic detail screen. The constructor sets its icon and
 * flag from the activity's isBookmarked answer, and each execute flips both and asks the activity
 * to add or remove the bookmark.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

/**
 * Toggle bookmark on topic details activity.
 */
public final class BookmarkToggleListener extends BaseListItem {

	/**
	 * Cache helper.
	 */
	private ContentCache bookmarkHelper;

	/**
	 * Topic activity.
	 */
	private PubAbstractTopicDetailActivity topicActivity;
	/**
	 * Bookmarked flag.
	 */
	private boolean bookmarked;
	/**
	 * Topic data.
	 */
	private HashMap<String, Object> topicData;

	/**
	 * Constructor.
	 * 
	 * @param topicActivity
	 *            Topic activity.
	 */
	public BookmarkToggleListener(
	        final PubAbstractTopicDetailActivity topicActivity) {
		super(R.drawable.icon_bookmark_disable_white);
		this.topicActivity = topicActivity;
		bookmarkHelper = new ContentCache(topicActivity.getApplicationContext(),
		        CacheKey.BOOKMARK);
		bookmarked = false;

		topicData = topicActivity.newsList
		        .get(PubAbstractTopicDetailActivity.currentPage).map;
		topicData.get("Id");

		// The defaults set above mean not bookmarked, and only a true answer from the activity
		// switches to the enabled icon and flag.
		if (topicActivity.isBookmarked()) {
			setType(R.drawable.icon_bookmark_enable);
			bookmarked = true;
		}
	}

	/**
	 * Toggle the bookmark status.
	 */
	@Override
	public void execute() {
		// The local flag, not the activity, decides the direction, so it must match the real state
		// for add and remove calls to alternate.
		if (bookmarked) {
			setType(R.drawable.icon_bookmark_disable_white);
			topicActivity.removeBookmark();

			bookmarked = false;
		} else {
			setType(R.drawable.icon_bookmark_enable);
			topicActivity.addBookmark();
			bookmarked = true;
		}
	}
}
