/*
 * Responds to each broadcast it receives by showing a fixed message dialog through ErrorDialogs,
 * using the context passed to onReceive.
 */
package com.priratec.mimsconsult.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.priratec.mimsconsult.utils.ErrorDialogs;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String fileName = intent.getStringExtra("file_name");
		
		new ErrorDialogs().showMessageDialog(context, "DONE", "DONE", false);
		
	}

}
