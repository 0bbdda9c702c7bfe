/*
 * Back button for MonographActivity: the back icon with the text "navigate up", and running it
 * finishes that activity.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class MonographBackAction extends BaseListItem {
   private MonographActivity activity;

   public MonographBackAction(MonographActivity activity) {
      super(R.drawable.icon_back, "navigate up");
      this.activity = activity;
   }

   @Override
   public final void execute() {
      this.activity.finish();
   }
}
