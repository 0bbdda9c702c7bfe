/*
 * Fetches one topic of a channel by GET in the background and returns the response, together with
 * the View and topic passed in, to an ExtraServiceCallback on the UI thread. execute takes six
 * Objects: email, token, a third value, channel, topic and the View. The API version comes from
 * the stored user profile rather than from the arguments. The MiddlewareType chosen at
 * construction, PUB_MIDDLEWARE by default, selects both that version and the base of the URL.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

public final class TopicTask extends AsyncTask<Object, Integer, Object>{

	private ExtraServiceCallback callback;
	private HttpHelper httpClient = new HttpHelper();
	private HashMap<String, String> result = null;
	private ApiAction requestType;
	private View view = null;
	private String topic = null;
	private String channel = null;
	/**
	 * Only the three-argument constructor changes this default.
	 */
	private MiddlewareType source = MiddlewareType.PUB_MIDDLEWARE;

	public TopicTask(ExtraServiceCallback callback, ApiAction requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	public TopicTask(ExtraServiceCallback callback, ApiAction requestType, MiddlewareType source) {
		this.callback = callback;
		this.requestType = requestType;
		this.source = source;
	}

	@Override
	protected Object doInBackground(Object... params) {
		String email = params[0].toString().trim();
		String token = params[1].toString().trim();
		String body = params[2].toString().trim();
		
		// Channel is the only argument allowed to be null; the others are dereferenced with
		// toString and would throw.
		if (params[3] == null) {
			channel = null;
		} else {
			channel = params[3].toString();
		}
		topic = params[4].toString().trim();
		// The View is never sent; it is kept so that onResult receives the same view back.
		view = (View)params[5];

		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("email", email));
		listParams.add(new BasicNameValuePair("token", token));

		SessionPreferences pref = new SessionPreferences(callback.getApplicationContext());
		UserCredentials credential = pref.getUserProfile();
		String version;

		// Any source other than PUB_MIDDLEWARE uses the today version here and the today news base
		// below.
		if (source == MiddlewareType.PUB_MIDDLEWARE) {
			version = credential.pubVersion;
		} else {
			version = credential.todayVersion;
		}

		String url ;

		if (source == MiddlewareType.PUB_MIDDLEWARE) {
			url = String.format("BASE_PUB_MIDDLEWARE_URL/mapi/%s/Country/India/Channel/%s/topic/%s", version, channel, topic);
		} else {
			url = String.format("BASE_PUB_TODAY_GENERAL_NEWS_URL/mapi/%s/Country/India/Channel/%s/topic/%s", version, channel, topic);
		}

		ServiceUrls serviceUrls = new ServiceUrls(callback.getApplicationContext());
        url = serviceUrls.resolveUrls(url);

		result = HttpHelper.sendRequest(url, "GET", listParams);

		return null;
	}

	@Override
	protected void onPostExecute(Object value) {
		// view and topic were stored in fields during doInBackground; AsyncTask makes those writes
		// visible to this UI-thread call.
		callback.onResult(result, requestType, view, topic);
	}

}
