/*
 * Fetches autocomplete suggestions for a partial search string from the mAutoSuggest/search
 * endpoint off the UI thread and reports the reply to the ServiceCallback with
 * ApiAction.SUGGESTION. The caller passes search string, user email, token and API version; unlike
 * SearchTask, no page or search type is sent.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class SuggestionTask extends AsyncTask {
	
	private ServiceCallback callback;
	private HttpHelper sender = new HttpHelper();	
	private HashMap<String, String> result = null;

	public SuggestionTask(ServiceCallback callback) {
		
		this.callback = callback;
	}

	protected final Object doInBackground(Object[] strings) {

		String token = "";
		String userId = "";
		String searchString = "";
		String apiVersion = "";

		// Copying into a String[] lets callers pass the four strings as plain varargs.
		String[] params = java.util.Arrays.copyOf(strings, strings.length, String[].class);

		searchString = params[0].trim();
		userId = params[1].trim();
		token = params[2].trim();
		apiVersion = params[3].trim();

		// Validate Search String
		if (searchString.length() > 0) {

			// Prepare Arguments
			List list = new ArrayList();
			list.add(new BasicNameValuePair("email", userId));
			list.add(new BasicNameValuePair("token", token));
			list.add(new BasicNameValuePair("searchString", searchString));
		
			// Formulate url address
			String urlString = String.format("BASE_API_URL/%s/India/mAutoSuggest/search", apiVersion);
			urlString = new ServiceUrls(callback.getApplicationContext()).resolveUrls(urlString);

			// Send Search Request
			result = HttpHelper.sendRequest(urlString, "POST", list);
		}

		return null;
	}

	protected final void onPostExecute(Object obj) {

		callback.onResult(result, com.priratec.mimsconsult.services.ApiAction.SUGGESTION);
	}

}
