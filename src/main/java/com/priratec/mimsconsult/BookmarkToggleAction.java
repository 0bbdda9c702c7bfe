/*
 * Toolbar action that bookmarks or unbookmarks the drug shown by a MonographActivity. The
 * constructor reads the BOOKMARKS cache once to set the starting icon and flag. Each execute then
 * flips the flag, swaps the icon, and saves or deletes the activity's record in that same cache.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class BookmarkToggleAction extends BaseListItem {
   private MonographActivity activity;
   private ContentCache bookmarkStore;
   /**
    * Mirrors whether the drug is in the store. Only the constructor asks the store, so later
    * toggles rely on this flag alone.
    */
   private boolean bookmarked = false;

   public BookmarkToggleAction(MonographActivity activity) {
      super(R.drawable.icon_bookmark_disable_white);
      this.activity = activity;
      ContentCache store = new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARKS);
      this.bookmarkStore = store;
      if(this.bookmarkStore.hasDrug(activity.pName)) {
         this.setType(R.drawable.icon_bookmark_enable);
         this.bookmarked = true;
      }

   }

   @Override
   public final void execute() {
      if(this.bookmarked) {
         this.setType(R.drawable.icon_bookmark_disable_white);
         // Without keyData, the drug map becomes the record, stamped first with pName under
         // p_name; otherwise keyData is the record.
         if(this.activity.keyData == null) {
            this.activity.drugData.put("p_name", this.activity.pName);
            this.bookmarkStore.deleteDrug(this.activity.drugData);
         } else {
            this.bookmarkStore.deleteDrug(this.activity.keyData);
         }

         this.bookmarked = false;
      } else {
         this.setType(R.drawable.icon_bookmark_enable);
         if(this.activity.keyData == null) {
            this.activity.drugData.put("p_name", this.activity.pName);
            this.bookmarkStore.saveDrug(this.activity.drugData);
         } else {
            this.bookmarkStore.saveDrug(this.activity.keyData);
         }

         this.bookmarked = true;
      }
   }
}
