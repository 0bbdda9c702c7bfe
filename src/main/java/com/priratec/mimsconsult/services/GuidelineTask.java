/*
 * Serves three guideline requests from one AsyncTask, chosen by the ApiAction given at
 * construction: the guideline list, a guideline's content, and the references of a DRC. Each
 * branch reads its own argument order, builds a path, resolves it with ServiceUrls and sends the
 * request. The shared result field then goes to the ServiceCallback on the UI thread with the same
 * action.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class GuidelineTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;    
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public GuidelineTask(ServiceCallback callback, ApiAction type) {
    	this.callback = callback;
    	this.type = type;
    	// Starts as an empty map rather than null. An action matching none of the three branches
    	// therefore reaches the callback as an empty map.
    	this.result = new HashMap<String, String>();
    }
    
	@Override
	protected final Object doInBackground(Object... args) {
		
		String email = "", token = "", uuid = "", deviceType = "";
		ContentValues params = new ContentValues();
		
		String path = "", url = "";
		ServiceUrls serviceHelper;
		
		// List request: args are email, token, version.
		if(type == ApiAction.GET_GUIDELINE_LIST) {
			email = ((String)args[0]).trim();
			token = ((String)args[1]).trim();
			String version = ((String)args[2]).trim();
					
			params.put("email", email);
			params.put("token", token);
			
			path = "BASE_API_URL/%s/India/mGuideline/List";
			path = String.format(path, version);
			serviceHelper = new ServiceUrls(callback.getApplicationContext());
			url = serviceHelper.resolveUrls(path);
			// String.replace swaps every occurrence of India in the resolved URL for Malaysia,
			// including the country segment from the template. The list and content requests
			// therefore go to the Malaysia path.
			url = url.replace("India","Malaysia");
			result = http.sendFormRequest(url, "POST", params);
		} else if(type == ApiAction.GET_GUIDELINE_CONTENT) {
			// The content request puts deviceType and uuid first, ahead of email, token and
			// version. Callers must order the arguments to match, or the values land in the wrong
			// fields.
			deviceType = ((String)args[0]).trim();
			uuid = ((String)args[1]).trim();
			email = ((String)args[2]).trim();
			token = ((String)args[3]).trim();
			String version = ((String)args[4]).trim();
				
			params.put("email", email);
			params.put("token", token);
			params.put("uuid", uuid);
			params.put("deviceType", deviceType);
			
			path = "BASE_API_URL/%s/India/mGuideline/Content";
			path = String.format(path, version);
			serviceHelper = new ServiceUrls(callback.getApplicationContext());
			url = serviceHelper.resolveUrls(path);
			url = url.replace("India","Malaysia");
			result = http.sendFormRequest(url, "POST", params);
		} else if(type == ApiAction.GET_GUIDELINE_REFERENCES) {
			
			// the country code of this build is IN
			if("IN".equals("CN")) {
				List<NameValuePair> params2=new ArrayList<NameValuePair>();
				
				email = ((String)args[0]).trim();
				token = ((String)args[1]).trim();
				String version = ((String)args[2]).trim();
				String drcId = ((String)args[3]).trim();
				String specialtyId = ((String)args[4]).trim();
				
				params2.add(new BasicNameValuePair("email",email));
				params2.add(new BasicNameValuePair("token",token));
				params2.add(new BasicNameValuePair("diseaseId",drcId));
				params2.add(new BasicNameValuePair("specialtyId",specialtyId));
								
				path = "BASE_API_URL/%s/India/mGuidelineReferences";
				path = String.format(path, version);
				serviceHelper = new ServiceUrls(callback.getApplicationContext());
				url = serviceHelper.resolveUrls(path);
				
				result = HttpHelper.sendRequest(url, "POST", params2);
				
			} else {
				// This branch sends a GET to the publication middleware. The DRC id is placed in
				// the path, while the email, token and a fixed countrycode of IN go as form
				// parameters.
				email = ((String)args[0]).trim();
				token = ((String)args[1]).trim();
				String version = ((String)args[2]).trim();
				String drcId = ((String)args[3]).trim();
				
				params.put("email", email);
				params.put("token", token);
				params.put("countrycode", "IN");
				
				path = "BASE_PUB_MIDDLEWARE_URL/mApi/%s/DRC/%s/Reference";
				// With version v2 and DRC id 12 the path becomes
				// BASE_PUB_MIDDLEWARE_URL/mApi/v2/DRC/12/Reference.
				path = String.format(path, version, drcId);
				serviceHelper = new ServiceUrls(callback.getApplicationContext());
				url = serviceHelper.resolveUrls(path);
				result = http.sendFormRequest(url, "GET", params);
			}
		}
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, this.type);
    } 
}
