/*
 * Posts the user's email and token to the conference endpoint of one entity in the background,
 * then hands the response map to the callback on the UI thread. execute expects five strings:
 * email, token, API version, portal type and entity id. The path fixes the country and the
 * "Treatment Guideline" MIMSEntity segment, and ServiceUrls resolves the template using the
 * callback's application context. doInBackground returns null, so the response reaches
 * onPostExecute through the result field, together with the requestType given at construction.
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

public final class ConferenceTask extends AsyncTask<String, Integer, Object> {
	
    private ServiceCallback callback;
    private HttpHelper httpClient = new HttpHelper();
    private HashMap<String, String> result = null;
    private ApiAction requestType;
    
    public ConferenceTask(ServiceCallback callback, ApiAction requestType) {
        this.callback = callback;
        this.requestType = requestType;
    }

	@Override
	protected Object doInBackground(String... params) {
		// All five arguments are trimmed, so fewer than five, or a null among them, throws on the
		// background thread.
		String email = params[0].trim();
		String token = params[1].trim();
		String version = params[2].trim();
		String portalType = params[3].trim();
		String epid = params[4].trim();
		
		List<NameValuePair> listParams = new ArrayList<NameValuePair>();
        listParams.add(new BasicNameValuePair("email", email));
        listParams.add(new BasicNameValuePair("token", token));
		
        if("IN".equals("CN")) {
        	version = "v1";
        }
        
        String url = String.format("BASE_PUB_MIDDLEWARE_URL/api/%s/PortalType/%s/Country/India/MIMSEntity/%s/%s/Conference", version, portalType, "Treatment Guideline", epid);
        ServiceUrls serviceUrls = new ServiceUrls(callback.getApplicationContext());
        url = serviceUrls.resolveUrls(url);
		        
		result = HttpHelper.sendRequest(url, "POST", listParams);
		
		return null;
	}

	@Override
    protected void onPostExecute(Object value){
        
        callback.onResult(result, requestType);
    } 
}
