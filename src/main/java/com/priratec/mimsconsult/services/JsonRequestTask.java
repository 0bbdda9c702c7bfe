package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Asks the server for the short share link of a page (args: page URL, expiry date). The body
 * carries {"URL": link}; the result also keeps the page URL under "shareUrl" as the fallback.
 */
public final class JsonRequestTask extends AsyncTask<String, Void, HashMap<String, String>> {

	private ServiceCallback callback;
	private ApiAction action;

	public JsonRequestTask(ServiceCallback callback, ApiAction action) {
		this.callback = callback;
		this.action = action;
	}

	@Override
	protected HashMap<String, String> doInBackground(String... args) {
		UserCredentials user = new SessionPreferences(callback.getApplicationContext()).getUserProfile();
		ContentValues query = new ContentValues();
		query.put("email", user.email);
		query.put("token", user.token);
		HashMap<String, String> result;
		try {
			String body = new JSONObject().put("Url", args[0]).put("ExpiryDate", args.length > 1 ? args[1] : null).toString();
			String url = new ServiceUrls(callback.getApplicationContext()).resolveUrls("BASE_API_URL/api/ShareUrl");
			result = new HttpHelper().sendJsonRequest(url, "POST", query, body);
		} catch (Exception e) {
			e.printStackTrace();
			result = new HashMap<String, String>();
		}
		result.put("shareUrl", args[0]);
		return result;
	}

	@Override
	protected void onPostExecute(HashMap<String, String> result) {
		callback.onResult(result, action);
	}
}
