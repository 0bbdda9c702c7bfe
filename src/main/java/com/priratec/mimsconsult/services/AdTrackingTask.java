/*
 * Sends one ad tracking event to the analytics Track endpoint on a background thread and hands the
 * server's reply to a ServiceCallback. execute needs six strings in this order: ad id, ad order
 * id, package type, placement type, action value and email. doInBackground builds the form fields
 * and POSTs them. onPostExecute then runs on the UI thread, adds the order id to the reply map and
 * passes the map with the stored ApiAction to the callback.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AdTrackingTask extends AsyncTask {
	
	private ServiceCallback callback;
	private ApiAction actionType;
	private HttpHelper sender = new HttpHelper();	
	private HashMap<String, String> result = null;
	/**
	 * Holds the ad order id from doInBackground until onPostExecute, where it tags the reply.
	 */
	private String refKey = null;

	public AdTrackingTask(ServiceCallback callback, ApiAction actionType) {
		
		this.callback = callback;
		this.actionType = actionType;
		result=new HashMap<String, String>();
	}

	protected final Object doInBackground(Object[] strings) {

		String adsId = "";
		String adsOrderId = "";
		String packageType = "";
		String placementType = "";
		String actionValue = "";
		String email = "";

		
		// The cast works only if the caller passes a real String[]; an Object[] holding strings
		// throws ClassCastException, and a null entry throws on trim.
		String[] params = (String[])strings;

		adsId = params[0].trim();
		adsOrderId = params[1].trim();
		packageType = params[2].trim();
		placementType = params[3].trim();
		actionValue = params[4].trim();
		email = params[5].trim();
		
		refKey=adsOrderId;
		
		// Prepare Arguments
		List list = new ArrayList();
		// Each value goes out as a customKeyN/customValueN pair whose key labels the value; slots
		// 8 and 9 and the last context fields are sent with null values.
		list.add(new BasicNameValuePair("application", "Acme Mobile"));
		list.add(new BasicNameValuePair("customKey1", "Module"));
		list.add(new BasicNameValuePair("customValue1", "Advertisement"));
		list.add(new BasicNameValuePair("customKey2", "AdsId"));
		list.add(new BasicNameValuePair("customValue2", adsId));
		list.add(new BasicNameValuePair("customKey3", "AdsOrderId"));
		list.add(new BasicNameValuePair("customValue3", adsOrderId));
		list.add(new BasicNameValuePair("customKey4", "Ads Package Type"));
		list.add(new BasicNameValuePair("customValue4", packageType));
		list.add(new BasicNameValuePair("customKey5", "Ads Placement Type"));
		list.add(new BasicNameValuePair("customValue5", placementType));
		list.add(new BasicNameValuePair("customKey6", "Action Type"));
		list.add(new BasicNameValuePair("customValue6", actionValue));
		list.add(new BasicNameValuePair("customKey7", "Acme Country"));
		list.add(new BasicNameValuePair("customValue7", "IN"));
		list.add(new BasicNameValuePair("customKey8", null));
		list.add(new BasicNameValuePair("customValue8", null));
		list.add(new BasicNameValuePair("customKey9", null));
		list.add(new BasicNameValuePair("customValue9", null));
		list.add(new BasicNameValuePair("emailAddress", email));
		list.add(new BasicNameValuePair("clientCountry", null));
		list.add(new BasicNameValuePair("originalUrl", null));
		list.add(new BasicNameValuePair("referrer", null));
		
		// Formulate url address
		String urlString = String.format("BASE_API_URL/%s/India/mWebAnalytics/Track", "2_5");
		urlString = new ServiceUrls(callback.getApplicationContext()).resolveUrls(urlString);

		// Send Ad Tracking Request
		result = HttpHelper.sendRequest(urlString, "POST", list);
		
		return null;
	}

	protected final void onPostExecute(Object obj) {
		
		// Tags the reply with the ad order id under "ref_key" so the listener can match it to an
		// order; a null map from sendRequest would throw here.
		result.put("ref_key", refKey);
		callback.onResult(result, actionType);
	}

}
