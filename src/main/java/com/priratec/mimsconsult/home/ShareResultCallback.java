/*
 * Handles the GET_N_CLICK reply requested by ShareAction2. A null result shows a network error
 * dialog, while a "200" status with a JSON body opens ShareActivity with the body's "URL" value
 * and the topic's new_map.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

final class ShareResultCallback implements ServiceCallback {

	private BaseNotificationTopicDetailActivity activity;
	
	ShareResultCallback(BaseNotificationTopicDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(HashMap<String, String> result, ApiAction action) {
		// With no result map there is nothing to parse, so the error dialog appears directly.
		if (result == null) {
			activity.textSizeHelper.showMessageDialog(activity, activity.getString(R.string.str_request_error), activity.getString(R.string.str_network_error_long_desc), false);
		} else {
			// Only status "200" leads to sharing; any other status is silently ignored. A parse
			// failure, a missing URL or a null status is caught, printed and shown as a request error alert.
			try {
				String response_string = result.get("RESPONSE_STRING");
				String response_code = result.get("RESPONSE_STATUS");
				// The body is parsed before the status is checked, so even a non-"200" reply
				// raises the error dialog when its body is not valid JSON.
				HashMap<String, Object> response_map = new ObjectMapper().readValue(response_string, java.util.HashMap.class);
				if (response_code.equals("200")) {
					String url = response_map.get("URL").toString();
					
					Intent intent = new Intent(activity, ShareActivity.class);
					intent.putExtra(ShareActivity.SHARE_URL_KEY, url);
					intent.putExtra(ShareActivity.DATA_KEY, activity.news.new_map);
					activity.startActivity(intent);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				activity.textSizeHelper.showMessageDialog(activity, activity.getString(R.string.str_request_error), activity.getString(R.string.str_network_error_long_desc), false);
			}
		}
	}
	
	/**
	 * Gives the service layer the activity's application context rather than the activity itself.
	 */
	@Override
	public final Context getApplicationContext() {
		return activity.getApplicationContext();
	}
}
