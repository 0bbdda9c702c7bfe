/*
 * Posts the user's agreement to a new legal document to the account API off the UI thread, then
 * passes the reply map and the ApiAction given at construction to the ServiceCallback. execute
 * expects a String[] of email and then token, and both are sent as form fields through this
 * instance's HttpHelper.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.HashMap;

public final class AgreeLegalDocumentTask extends AsyncTask {
	
	private ServiceCallback callback;
	private ApiAction actionType;
	private HttpHelper sender = new HttpHelper();
	private HashMap<String, String> result = null;

	public AgreeLegalDocumentTask(ServiceCallback callback, ApiAction actionType) {
		
		this.callback = callback;
		this.actionType = actionType;
		result=new HashMap<String, String>();
	}

	protected final Object doInBackground(Object[] strings) {

		String email = "";
		String token = "";
		
		String[] params = (String[])strings;

		email = params[0].trim();
		token = params[1].trim();

		// Prepare Arguments
		ServiceUrls urls = new ServiceUrls(callback.getApplicationContext());
		String url = urls.resolveUrls("SSO_BASE_URL/accountapi/AgreeWithNewLegalDocument");

		// Email and token are the only two entries sent.
		ContentValues headers = new ContentValues();
		headers.put("email", email);
		headers.put("token", token);
		result = sender.sendFormRequest(url, "POST", headers);
		return null;
	}

	protected final void onPostExecute(Object obj) {
		callback.onResult(result, actionType);
	}
}
