/*
 * Receives a broadcast and ends the analytics session with mode "1", passing true so
 * LocalyticsHelper.endSession uploads the closed session before clearing it.
 */
package com.pelvalia.localytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvalia.util.Logger;

public class CloseSesionBroadcastReciever extends BroadcastReceiver {

	public static final String TAG = CloseSesionBroadcastReciever.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, "----- Closing Session normally -----");
		LocalyticsHelper.endSession("1", true, context);
	}
}
