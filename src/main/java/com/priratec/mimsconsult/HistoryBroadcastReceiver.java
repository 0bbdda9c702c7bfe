/*
 * Forwards each broadcast's KEY_DATA_TYPE extra to HistoryActivity.refreshTabBadge for its
 * activity; a missing extra is passed as null.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryBroadcastReceiver extends BroadcastReceiver {
   private HistoryActivity activity;

   HistoryBroadcastReceiver(HistoryActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String dataType = intent.getStringExtra("KEY_DATA_TYPE");
      HistoryActivity.refreshTabBadge(this.activity, dataType);
   }
}
