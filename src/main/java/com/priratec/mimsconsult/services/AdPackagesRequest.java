package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches one page of ad packages of the given package types and reports it under the caller's
 * action. Expects six strings: email, token, API version, package types, page, page size.
 */
public final class AdPackagesRequest extends AsyncTask<String, String, String> {
	private ServiceCallback callback;
	private ApiAction action;
	private HashMap<String, String> result = null;

	public AdPackagesRequest(ServiceCallback callback, ApiAction action) {
		this.callback = callback;
		this.action = action;
	}

	@Override
	protected final String doInBackground(String... p) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("email", p[0]));
		list.add(new BasicNameValuePair("token", p[1]));
		list.add(new BasicNameValuePair("packageType", p[3]));
		list.add(new BasicNameValuePair("page", p[4]));
		list.add(new BasicNameValuePair("recordPerPage", p[5]));
		String url = new ServiceUrls(callback.getApplicationContext()).resolveUrls(String.format("BASE_API_URL/%s/India/mAdvertisement/packages", p[2]));
		result = HttpHelper.sendRequest(url, "POST", list);
		return null;
	}

	@Override
	protected final void onPostExecute(String s) {
		callback.onResult(result, action);
	}
}
