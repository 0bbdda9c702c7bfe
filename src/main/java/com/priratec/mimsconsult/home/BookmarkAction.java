/*
 * Toggle action for bookmarking the article at the detail activity's current position. The
 * constructor checks the bookmark cache to pick the starting icon and state. Each execute flips
 * the icon and the flag, and passes the cache and the article map to onTodayResponse when
 * unbookmarking or to onTopicResponse when bookmarking.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public final class BookmarkAction extends BaseListItem {

    private PubAbstractTopicDetailActivityNew activity;

    private ContentCache bookmarkStore;

    private boolean bookmarked;

    private HashMap<String, Object> newsMap;

    public BookmarkAction(PubAbstractTopicDetailActivityNew activity) {
        super(R.drawable.icon_bookmark_disable_white);

        this.activity = activity;

        bookmarkStore = new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARK);
        bookmarked = false;


        // A currentPosition of -1 means no article is selected; newsMap then stays null and the
        // action starts unbookmarked.
        if (PubAbstractTopicDetailActivityNew.currentPosition != -1) {
            newsMap = activity.newsList.get(PubAbstractTopicDetailActivityNew.currentPosition).map;

            // The article map's "Id" value, turned into a string, is the key looked up in the
            // bookmark cache.
            if (activity.isContentReady(bookmarkStore, String.valueOf(newsMap.get("Id")))) {
                setType(R.drawable.icon_bookmark_enable);
                bookmarked = true;
            }
        }
    }

    @Override
    public final void execute() {
        if (bookmarked) {
            setType(R.drawable.icon_bookmark_disable_white);
            activity.onTodayResponse(bookmarkStore, newsMap);
            bookmarked = false;
        } else {
            setType(R.drawable.icon_bookmark_enable);
            activity.onTopicResponse(bookmarkStore, newsMap);
            bookmarked = true;
        }
    }
}
