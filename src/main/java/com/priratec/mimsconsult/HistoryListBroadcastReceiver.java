/*
 * Forwards each broadcast's KEY_DATA_TYPE extra to its HistoryListView's refreshList; a missing
 * extra is passed on as null.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HistoryListBroadcastReceiver extends BroadcastReceiver {
   private HistoryListView listView;

   HistoryListBroadcastReceiver(HistoryListView listView) {
      this.listView = listView;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      String dataType = intent.getStringExtra("KEY_DATA_TYPE");
      this.listView.refreshList(dataType);
   }
}
