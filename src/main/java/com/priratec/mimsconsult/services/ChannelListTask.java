/*
 * Fetches the channel list for a publication portal off the UI thread. doInBackground trims the
 * email, token and version passed to execute and builds a path template from them. ServiceUrls
 * resolves the template into a URL, and the email and token are sent with it as form parameters.
 * The response map is kept in a field and handed to the ServiceCallback in onPostExecute, together
 * with the ApiAction given at construction.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class ChannelListTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    /**
     * Written by doInBackground and read by onPostExecute. AsyncTask runs onPostExecute only after
     * doInBackground has returned, so the value is in place before the callback sees it.
     */
    private HashMap<String, String> result = null;
    
    public ChannelListTask(ServiceCallback callback, ApiAction type) {
    	this.callback = callback;
    	this.type = type;
    }

	@Override
	protected final Object doInBackground(Object... args) {
		// args must start with three non-null Strings in the order email, token, version. A
		// missing or null entry throws before any request is built.
		String email = ((String)args[0]).trim();
		String token = ((String)args[1]).trim();
		String version = ((String)args[2]).trim();
		
		ContentValues params = new ContentValues();
		params.put("email", email);
		params.put("token", token);
		String path;
		String url;
		ServiceUrls serviceHelper;
		// the country code of this build is IN
		if("IN".equals("CN")) {
			path = "BASE_API_URL/%s/India/mSpecialties";
			path = String.format(path, version, "MIMS%20Publication");
			serviceHelper = new ServiceUrls(callback.getApplicationContext());
			url = serviceHelper.resolveUrls(path);
			result = http.sendFormRequest(url, "POST", params);
		} else {
			path = "BASE_PUB_MIDDLEWARE_URL/mApi/%s/PortalType/%s/Country/India/DRCChannels";
			// MIMS%20Publication is already percent-encoded because String.format inserts it into
			// the URL path as it stands. With version v2 the path becomes
			// BASE_PUB_MIDDLEWARE_URL/mApi/v2/PortalType/MIMS%20Publication/Country/India/DRCChannels.
			path = String.format(path, version, "MIMS%20Publication");
			serviceHelper = new ServiceUrls(callback.getApplicationContext());
			url = serviceHelper.resolveUrls(path);
			result = http.sendFormRequest(url, "GET", params);
		}
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    } 
}
