/*
 * Requests a topic list by GET in the background and passes the response map, with the requestType
 * given at construction, to the callback on the UI thread. The first five arguments are email,
 * token, version, portal type and record count. The total argument count then decides the extras:
 * six adds a channel, seven adds offset id and navigate, and eight adds offset id, navigate and
 * channel. For GET_ALL_NEWS_SPECIAL_REPORTS a fixed topicTypes filter is appended as well.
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

public final class TopicListTask extends AsyncTask<String, Integer, Object>{

	private ServiceCallback callback;
	private HttpHelper httpClient = new HttpHelper();
	private HashMap<String, String> result = null;
	private ApiAction requestType;

	public TopicListTask(ServiceCallback callback, ApiAction requestType) {
		this.callback = callback;
		this.requestType = requestType;
	}

	@Override
	protected Object doInBackground(String... params) {
		String email = "";
		String token = "";
		String version;
		String portalType;
		String offsetId = "";
		String navigate = "";
		String recordsCount;
		String channel = "";
		String url;

		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
		email = params[0].trim();
		token = params[1].trim();
		version = params[2].trim();
		portalType = params[3].trim();
		recordsCount = params[4].trim();

		listParams.add(new BasicNameValuePair("email", email));
		listParams.add(new BasicNameValuePair("token", token));
		listParams.add(new BasicNameValuePair("recordsCount", recordsCount));

		// A null sixth argument is accepted and simply leaves out the channel.
		if (params.length == 6 && params[5] != null) {
			channel = params[5].trim();
			listParams.add(new BasicNameValuePair("channel", channel));
		}

		// Example: eight arguments ending in (10, 55, nav, ch) send recordsCount=10, navigate=nav,
		// offsetId=55 and channel=ch; a null eighth argument drops the channel but keeps paging.
		if (params.length == 8) {
			offsetId = params[5].trim();
			navigate = params[6].trim();
			
			if(params[7] != null) {
				channel = params[7].trim();
			}
			listParams.add(new BasicNameValuePair("navigate", navigate));
			listParams.add(new BasicNameValuePair("offsetId", offsetId));
			
			if (params[7] != null) {
				listParams.add(new BasicNameValuePair("channel", channel));
			}

		} else if (params.length == 7) {
			offsetId = params[5].trim();
			navigate = params[6].trim();
			
			listParams.add(new BasicNameValuePair("navigate", navigate));
			listParams.add(new BasicNameValuePair("offsetId", offsetId));
		} 
		
		if (requestType == ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS) {
			// The pipe-separated list is sent as a single parameter value.
			listParams.add(new BasicNameValuePair("topicTypes", "Industry Updates|Symposium Highlights|New Product Highlights|Highlight Bulletin"));
		}

		// Only version and portal type appear in the path; every filter is sent as a parameter.
		url = String.format("BASE_PUB_MIDDLEWARE_URL/mapi/%s/PortalType/%s/Country/India/Topic",	version, portalType);
		ServiceUrls serviceUrls = new ServiceUrls(callback.getApplicationContext());
        url = serviceUrls.resolveUrls(url);
		result = HttpHelper.sendRequest(url, "GET", listParams);

		return null;
	}

	@Override
	protected void onPostExecute(Object value){
		callback.onResult(result, requestType);
	}

}
