/*
 * Bookmark toggle for a video page. The icon and the bookmarked flag mirror whether the BOOKMARKS
 * cache holds the video, and each execute flips all three together.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class VideoPageBookmarkAction extends BaseListItem {
    private VideoPageActivity activity;
    private boolean bookmarked = false;
    private ContentCache bookmarkManager;

    public VideoPageBookmarkAction(VideoPageActivity videoPageActivity) {
        super(R.drawable.icon_bookmark_disable_white);
        this.activity = videoPageActivity;
        this.bookmarkManager = new ContentCache(videoPageActivity.getApplicationContext(), CacheKey.BOOKMARKS);
        // Starts bookmarked when the cache has an entry for the video's id. videoData must hold an
        // id, or toString throws NullPointerException.
        if (this.bookmarkManager.hasMultimedia(videoPageActivity.videoData.get("id").toString())) {
            setType(R.drawable.icon_bookmark_enable);
            this.bookmarked = true;
        }
    }

    @Override
    public final void execute() {
        // A bookmarked video is removed from the cache and shown disabled; otherwise it is saved
        // and shown enabled.
        if (this.bookmarked) {
            setType(R.drawable.icon_bookmark_disable_white);
            this.bookmarkManager.deleteMultimedia(this.activity.videoData);
            this.bookmarked = false;
            return;
        }
        setType(R.drawable.icon_bookmark_enable);
        this.bookmarkManager.saveMultimedia(this.activity.videoData);
        this.bookmarked = true;
    }
}
