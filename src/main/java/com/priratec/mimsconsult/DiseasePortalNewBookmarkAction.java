/*
 * Toggles a bookmark for the disease portal shown by DiseasePortalNewActivity, keeping the icon
 * and the stored bookmark in step. The constructor looks up the bookmark cache by the resource's
 * item name, or by its display name when the item name is null, to pick the starting icon and
 * flag. execute then either deletes or saves the raw data map, and flips the icon and the flag.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public final class DiseasePortalNewBookmarkAction extends BaseListItem
{
    private DiseasePortalNewActivity activity;
    private ContentCache bookmarkStore;
    private boolean bookmarked;
    private HashMap<String, Object> diseasePortalData;

    public DiseasePortalNewBookmarkAction(DiseasePortalNewActivity activity)
    {
        super(R.drawable.icon_bookmark_disable_white);
        this.activity = activity;
        this.bookmarkStore = new ContentCache(activity.getApplicationContext(), com.priratec.mimsconsult.utils.CacheKey.BOOKMARK);
        this.bookmarked = false;
        // This is the activity's own raw data map, so the key added on save also appears in the
        // activity's copy.
        this.diseasePortalData = this.activity.diseaseResource.rawData;
        if (this.bookmarkStore.hasDiseasePortal(this.activity.diseaseResource.itemName != null ? this.activity.diseaseResource.itemName : this.activity.diseaseResource.displayName))
        {
            setType(R.drawable.icon_bookmark_enable);
            this.bookmarked = true;
        }
    }

    @Override
    public final void execute()
    {
        if (this.bookmarked)
        {
            setType(R.drawable.icon_bookmark_disable_white);
            this.bookmarkStore.deleteDiseasePortal(this.diseasePortalData);
            this.bookmarked = false;
        }
        else
        {
            setType(R.drawable.icon_bookmark_enable);
            // The specialty safe URL is stored inside the map so it is saved together with the
            // bookmark.
            this.diseasePortalData.put("specialty_safe_url_bookmark", this.activity.specialtySafeUrl);
            this.bookmarkStore.saveDiseasePortal(this.diseasePortalData);
            this.bookmarked = true;
        }
    }
}
