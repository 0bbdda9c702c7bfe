/*
 * A toggle list item that bookmarks the current disease portal resource in the bookmarks
 * ContentCache: the constructor reads the cache to pick the starting icon and state, and each
 * execute flips both, saving or deleting the resource's raw data map.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public final class DiseasePortalBookmarkButton extends BaseListItem {

	public DiseasePortalBookmarkButton(DiseasePortalActivity activity) {
		super(R.drawable.icon_bookmark_disable_white);
		this.cache = new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARKS);
		this.bookmarked = false;
		this.bookmarkData = activity.diseaseResource.rawData;
		
		// The check uses the item id, while save and delete take the raw data map captured at
		// construction.
		if(this.cache.hasDiseasePortal(activity.diseaseResource.itemId)) {
			this.setType(R.drawable.icon_bookmark_enable);
			this.bookmarked = true;
		}
	}
		
	@Override
	public final void execute() {
		if(this.bookmarked) {
			this.setType(R.drawable.icon_bookmark_disable_white);
			this.cache.deleteDiseasePortal(this.bookmarkData);
			this.bookmarked = false;
		} else {
			this.setType(R.drawable.icon_bookmark_enable);
			this.cache.saveDiseasePortal(this.bookmarkData);
			this.bookmarked = true;
		}
	}
	
	private ContentCache cache;
	
	private boolean bookmarked;
	
	private HashMap<String, Object> bookmarkData;
}
