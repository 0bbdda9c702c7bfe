/*
 * Sends a GET for special reports in the background, picking the argument layout and endpoint from
 * the requestType given at construction, then hands the response map to the callback on the UI
 * thread. List requests (disease focus badge list, disease focus list, multimedia list) take
 * email, token, version, portal type and record count and hit the portal-scoped SpecialReport
 * path. Article requests (disease focus or multimedia articles) take email, token, version,
 * channel, report id and record count and hit that report's channel-scoped path. Any other request
 * type sends nothing, and the callback then receives a null result.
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

public final class SpecialReportTask extends AsyncTask<String, Integer, Object>{

	 private ServiceCallback callback;
	    private HttpHelper httpClient = new HttpHelper();
	    private HashMap<String, String> result = null;
	    private ApiAction requestType;
	    
	    public SpecialReportTask(ServiceCallback callback, ApiAction requestType) {
	        this.callback = callback;
	        this.requestType = requestType;
	    }

		@Override
		protected Object doInBackground(String... params) {
			String email = "";
			String token = "";
			String version = "";
			String portalType = "";
			String offsetId = "";
			String navigate = "";
			String recordsCount = "";
			String channel;
			String reportId;
			String url;
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			
			if(requestType == ApiAction.GET_DISEASE_FOCUS_BADGE_LIST || requestType == ApiAction.GET_DISEASE_FOCUS_LIST || requestType == ApiAction.GET_MULTIMEDIA_LIST) {
				email = params[0].trim();
				token = params[1].trim();
				version = params[2].trim();
				portalType = params[3].trim();
				recordsCount = params[4].trim();
				 
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("token", token));
				nameValuePairs.add(new BasicNameValuePair("recordsCount", recordsCount));
				
				// Paging is optional; more than five arguments means offset id at index 5 and
				// navigate at index 6, so seven are needed.
				if (params.length  > 5) {
					offsetId = params[5].trim();
					navigate = params[6].trim();
					
					nameValuePairs.add(new BasicNameValuePair("navigate", navigate));
					nameValuePairs.add(new BasicNameValuePair("offsetId", offsetId));
				}
				
				 url = String.format("BASE_PUB_MIDDLEWARE_URL/mAPI/%s/PortalType/%s/Country/India/SpecialReport",
						 version, portalType);
			} else if(requestType == ApiAction.GET_DISEASE_FOCUS_ARTICLES || requestType == ApiAction.GET_MULTIMEDIA_ARTICLES) {
				email = params[0].trim();
				token = params[1].trim();
				version = params[2].trim();
				channel = params[3].trim();
				reportId = params[4].trim();
				recordsCount = params[5].trim();
				
				nameValuePairs.add(new BasicNameValuePair("email", email));
				nameValuePairs.add(new BasicNameValuePair("token", token));
				nameValuePairs.add(new BasicNameValuePair("recordsCount", recordsCount));
				
				// Same paging rule shifted by one; for example (email, token, v1, ch, 42, 20, 99,
				// nav) requests Channel/ch/SpecialReport/42 with recordsCount=20, navigate=nav and
				// offsetId=99.
				if (params.length  > 6) {
					offsetId = params[6].trim();
					navigate = params[7].trim();
					
					nameValuePairs.add(new BasicNameValuePair("navigate", navigate));
					nameValuePairs.add(new BasicNameValuePair("offsetId", offsetId));
				}
				
				url = String.format("BASE_PUB_MIDDLEWARE_URL/mAPI/%s/Country/India/Channel/%s/SpecialReport/%s",
						version, channel, reportId);
			} else {
				// other request types send nothing
				return null;
			}
			
			// Reached only from the two matched branches, so url is always assigned here.
			ServiceUrls serviceUrls = new ServiceUrls(callback.getApplicationContext());
	        url = serviceUrls.resolveUrls(url);
			
			
			result = HttpHelper.sendRequest(url, "GET", nameValuePairs);
			
			return null;
		}

		@Override
	    protected void onPostExecute(Object value){
	        // result is still null when the request type matched neither branch.
	        callback.onResult(result, requestType);
	    } 
}
