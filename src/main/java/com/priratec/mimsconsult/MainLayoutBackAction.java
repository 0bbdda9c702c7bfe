/*
 * Back button for GuidelinesMainLayout. When run, it first saves a null list into the
 * AD_PACKAGE_GUIDELINES cache, then finishes the activity.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

final class MainLayoutBackAction extends BaseListItem {
   private GuidelinesMainLayout activity;

   public MainLayoutBackAction(GuidelinesMainLayout activity) {
      super(R.drawable.icon_back);
      this.activity = activity;
   }

   @Override
   public final void execute() {
      (new ContentCache(this.activity, CacheKey.AD_PACKAGE_GUIDELINES)).saveAdPackageGuidelineList((ContentBundle)null);
      this.activity.finish();
   }
}
