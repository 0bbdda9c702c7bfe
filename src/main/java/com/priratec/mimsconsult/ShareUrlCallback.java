/*
 * Receives the reply to the share-link request that ShareNewsListener starts, and either shares
 * the returned URL or shows an error. A null result means the request gave nothing back, and the
 * activity's tracker shows the request-error dialog. Otherwise the body is parsed as a JSON map.
 * For status "200", its "URL" value goes to AppUtils.shareText, and a parse failure shows the same
 * error dialog.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Context;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Share URL callback.
 */
final class ShareUrlCallback implements ServiceCallback {

	/**
	 * Topic detail activity.
	 */
	private PubAbstractTopicDetailActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Topic activity.
	 */
	ShareUrlCallback(
	        final PubAbstractTopicDetailActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Share URL.
	 * 
	 * @param result
	 *            URL.
	 * @param whichUrl
	 *            Action type.
	 */
	@Override
	public void onResult(HashMap<String, String> result,
	        ApiAction whichUrl) {

		// A null result is handled first because the map lookups below need a result.
		if (result == null) {
			ProgressDialog progressDialog = activity.progressDialog;
			activity.tracker
			        .showMessageDialog(activity,
			                activity.getString(R.string.str_request_error),
			                activity.getString(R.string.str_network_error_long_desc),
			                false);

		} else {
			String responseMsg = result.get("RESPONSE_STRING");
			String responseCode = result.get("RESPONSE_STATUS");
			try {
				ObjectMapper mapper = new ObjectMapper();
				// The body is parsed before the status is checked, so a body that cannot be parsed
				// shows the error dialog even when the status is not 200.
				HashMap<String, Object> response = mapper.readValue(
				        responseMsg, HashMap.class);
				
				// Only status "200" shares; any other status ends silently, and a missing "URL"
				// entry falls through to the error dialog.
				if (responseCode.equals("200")) {
					String url = response.get("URL").toString();
					AppUtils.shareText(activity, 
							"Take look the news from www.news-portal.example", url);
				
				}
			} catch (Exception ex) {

				ex.printStackTrace();
				activity.tracker
				        .showMessageDialog(activity,
				                activity.getString(R.string.str_request_error),
				                activity.getString(R.string.str_network_error_long_desc),
				                false);
			}
		}
	}

	@Override
	public Context getApplicationContext() {
		// Delegates to the activity, so the callback returns the same application context the
		// topic screen uses.
		return activity.getApplicationContext();
	}
}
