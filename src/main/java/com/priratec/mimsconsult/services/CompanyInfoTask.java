/*
 * Fetches company details for a product name from the mcompany/info endpoint in the background and
 * reports to the ServiceCallback with ApiAction.COMPANY. The caller passes a String[] of product
 * name, type, user email, token, API version and brand name.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class CompanyInfoTask extends AsyncTask {
	
	private ServiceCallback callback;
	private HttpHelper sender = new HttpHelper();	
	private HashMap<String, String> result = null;

	public CompanyInfoTask(ServiceCallback callback) {
		
		this.callback = callback;
	}

	protected final Object doInBackground(Object[] strings) {

		String token = "";
		String userId = "";
		String pName = "";
		String type = "";
		String apiVersion = "";
		String brandName = "";

		String[] params = (String[])strings;

		pName = params[0].trim();
		type = params[1].trim();
		userId = params[2].trim();
		token = params[3].trim();
		apiVersion = params[4].trim();
		brandName = params[5].trim();

		// Validate Search String
		if (pName.length() > 0) {

			// Prepare Arguments
			List list = new ArrayList();
			list.add(new BasicNameValuePair("type", type));
			list.add(new BasicNameValuePair("email", userId));
			list.add(new BasicNameValuePair("token", token));
			list.add(new BasicNameValuePair("p_name", pName));
			list.add(new BasicNameValuePair("brand", brandName));
			
			// Formulate url address
			String urlString = String.format("BASE_API_URL/%s/India/mcompany/info", apiVersion);
			urlString = new ServiceUrls(callback.getApplicationContext()).resolveUrls(urlString);

			// Send Search Request
			result = HttpHelper.sendRequest(urlString, "POST", list);
		}

		return null;
	}

	protected final void onPostExecute(Object obj) {

		callback.onResult(result, com.priratec.mimsconsult.services.ApiAction.COMPANY);
	}
}
