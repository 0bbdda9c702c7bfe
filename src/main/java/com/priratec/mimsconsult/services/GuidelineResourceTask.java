/*
 * Requests the resources of one treatment guideline in the background. The email, token and
 * guideline id are trimmed from the execute arguments and POSTed as form fields. The URL comes
 * from a version-specific path resolved by ServiceUrls. onPostExecute passes the response map and
 * the constructor's ApiAction to the ServiceCallback.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class GuidelineResourceTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public GuidelineResourceTask(ServiceCallback callback, ApiAction type) {
    	this.callback = callback;
    	this.type = type;
    }
    
	@Override
	protected final Object doInBackground(Object... args) {
		String email = ((String)args[0]).trim();
		String token = ((String)args[1]).trim();
		String version = ((String)args[2]).trim();
		String treatGuidelineId = ((String)args[3]).trim();
				
		ContentValues params = new ContentValues();
		params.put("email", email);
		params.put("token", token);
		// The guideline id travels in the form body, not in the path. Only the version is
		// formatted into the URL, for example v2 giving
		// BASE_API_URL/v2/India/mTreatmentGuidelineResource.
		params.put("treatmentGuidelineId", treatGuidelineId);
		
		String path = "BASE_API_URL/%s/India/mTreatmentGuidelineResource";
		path = String.format(path, version);
		ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
		String url = serviceHelper.resolveUrls(path);
		result = http.sendFormRequest(url, "POST", params);
		return null;
		
	}
	
	@Override
    protected final void onPostExecute(Object obj) {
        callback.onResult(this.result, type);
    } 
}
