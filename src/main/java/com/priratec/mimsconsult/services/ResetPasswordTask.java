/*
 * Asks the account API to reset the password for one email address and reports the reply to the
 * ServiceCallback with ApiAction.RESET_PASSWORD. The country is fixed to IN and the request goes
 * as GET.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ResetPasswordTask extends AsyncTask {

	private ServiceCallback callback;
	private HttpHelper sender = new HttpHelper();
	private HashMap<String, String> result = null;

	public ResetPasswordTask(ServiceCallback callback) {

		this.callback = callback;
	}

	protected final Object doInBackground(Object[] strings) {

		// Only the first element is cast, so any Object[] works here, and the email is sent
		// untrimmed.
		String email = (String) strings[0];

		// Prepare Arguments
		List list = new ArrayList();
		list.add(new BasicNameValuePair("email", email));
		list.add(new BasicNameValuePair("country", "IN"));

		String urlString = new ServiceUrls(callback.getApplicationContext())
				.resolveUrls("SSO_BASE_URL/accountapi/resetpassword");

		// Send Reset Request
		result = HttpHelper.sendRequest(urlString, "GET", list);

		return null;
	}

	protected final void onPostExecute(Object obj) {

		callback.onResult(result, com.priratec.mimsconsult.services.ApiAction.RESET_PASSWORD);
	}

}
