/*
 * Back button for MonographDetailActivity: it shows the back icon, and running it finishes that
 * activity.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class MonographDetailBackAction extends BaseListItem {
   private MonographDetailActivity activity;

   public MonographDetailBackAction(MonographDetailActivity activity) {
      super(R.drawable.icon_back);
      this.activity = activity;
   }

   @Override
   public final void execute() {
      this.activity.finish();
   }
}
