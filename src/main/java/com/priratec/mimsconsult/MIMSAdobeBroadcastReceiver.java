/*
 * Passes each received broadcast's context and intent to Adobe Mobile Analytics for referrer
 * processing.
 */
package com.priratec.mimsconsult;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MIMSAdobeBroadcastReceiver extends BroadcastReceiver	
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		com.adobe.mobile.Analytics.processReferrer(context, intent);
	}
}
