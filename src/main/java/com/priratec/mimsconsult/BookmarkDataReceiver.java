/*
 * Broadcast receiver that passes each intent's KEY_DATA_TYPE string extra, together with the held
 * BookmarkActivity, to BookmarkActivity.onDataTypeReceived. A missing extra is passed on as null.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BookmarkDataReceiver extends BroadcastReceiver {
    private BookmarkActivity activity;

    BookmarkDataReceiver(BookmarkActivity bookmarkActivity) {
        this.activity = bookmarkActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String stringExtra = intent.getStringExtra("KEY_DATA_TYPE");
        BookmarkActivity.onDataTypeReceived(this.activity, stringExtra);
    }
}
