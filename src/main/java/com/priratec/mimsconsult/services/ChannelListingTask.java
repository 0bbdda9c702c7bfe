package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

/**
 * GETs the channels of a portal type. Params are email, token, version and portal type; the
 * response (a JSON array of channels) goes to the callback with the action given at construction.
 */
public final class ChannelListingTask extends AsyncTask<String, Integer, Object> {

	private ServiceCallback callback;
	private ApiAction requestType;
	private HashMap<String, String> result = null;

	public ChannelListingTask(ServiceCallback callback, ApiAction requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	@Override
	protected Object doInBackground(String... params) {
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		listParams.add(new BasicNameValuePair("email", params[0].trim()));
		listParams.add(new BasicNameValuePair("token", params[1].trim()));
		String url = String.format("BASE_PUB_MIDDLEWARE_URL/mapi/%s/PortalType/%s/Country/India/Channel", params[2].trim(), params[3].trim());
		url = new ServiceUrls(callback.getApplicationContext()).resolveUrls(url);
		result = HttpHelper.sendRequest(url, "GET", listParams);
		return null;
	}

	@Override
	protected void onPostExecute(Object value) {
		callback.onResult(result, requestType);
	}
}
