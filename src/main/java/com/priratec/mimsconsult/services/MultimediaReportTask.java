/*
 * Fetches a page of the Multimedia special report list by GET in the background and passes the
 * response map to the callback on the UI thread. execute takes email, token, API version, portal
 * type and record count, plus an offset id and navigate value for paging. doInBackground returns
 * null, so the response travels to onPostExecute in the result field with the requestType given at
 * construction.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class MultimediaReportTask extends AsyncTask<String, Integer, Object> {

	private ServiceCallback callback;
    private HttpHelper httpClient = new HttpHelper();
    private HashMap<String, String> result = null;
    private ApiAction requestType;
    
    public MultimediaReportTask(ServiceCallback callback, ApiAction requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

	@Override
	protected Object doInBackground(String... params) {
		// Each required argument is trimmed, so a null or missing value among indices 0 to 4
		// throws on the background thread.
		String email = params[0].trim();
		String token = params[1].trim();
		String version = params[2].trim();
		String portalType = params[3].trim();
		// The report type is fixed here, not read from the arguments.
		String reportType = "Multimedia";
		String recordsCount = params[4].trim();
		 
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("token", token));
		nameValuePairs.add(new BasicNameValuePair("reportType", reportType));
		nameValuePairs.add(new BasicNameValuePair("recordsCount", recordsCount));
		
		// Paging needs both extras: with more than five arguments, indices 5 and 6 must both
		// exist; for example (email, token, v2, portal, 10, 123, nav) adds navigate=nav and
		// offsetId=123.
		if (params.length > 5) {
			String offsetId = params[5].trim();
			String navigate = params[6].trim();
			nameValuePairs.add(new BasicNameValuePair("navigate", navigate));
			nameValuePairs.add(new BasicNameValuePair("offsetId", offsetId));
		}
		
		// Only version and portal type go into the path; all other values are sent as request
		// parameters after ServiceUrls resolves the template.
		String url = String.format("BASE_PUB_MIDDLEWARE_URL/mAPI/%s/PortalType/%s/Country/India/SpecialReport",
				version, portalType);
		
		ServiceUrls serviceUrls = new ServiceUrls(callback.getApplicationContext());
        url = serviceUrls.resolveUrls(url);
		
		result = HttpHelper.sendRequest(url, "GET",
				nameValuePairs);
		
		return null;
	}

	@Override
    protected void onPostExecute(Object value){
        
        // Runs on the UI thread after doInBackground and passes on whatever sendRequest returned.
        callback.onResult(result, requestType);
        
    } 
}
