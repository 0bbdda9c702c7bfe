/*
 * Back button for GuidelinesBrowseActivity: it shows the back icon and, when run, finishes that
 * activity.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class BrowseBackAction extends BaseListItem {
   private GuidelinesBrowseActivity activity;

   public BrowseBackAction(GuidelinesBrowseActivity activity) {
      super(R.drawable.icon_back);
      this.activity = activity;
   }

   @Override
   public final void execute() {
      this.activity.finish();
   }
}
