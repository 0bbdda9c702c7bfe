/*
 * Asks the server whether this app build must be updated. The app id, app version and device type
 * are trimmed from the execute arguments and sent as form parameters on a GET. The response map
 * goes to the ServiceCallback with the ApiAction supplied at construction.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class MustUpdateTask extends AsyncTask {
	private ApiAction type;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    private ServiceCallback callback;

    public MustUpdateTask(ServiceCallback callback, ApiAction type) {    	
        this.callback = callback;
        this.type = type;
    }
    
    @Override
    protected final Object doInBackground(Object... args) {
    	
        // No email or token is sent, so this check can run before login. All three arguments must
        // be non-null Strings.
        String appId = ((String)args[0]).trim();
        String appVersion    = ((String)args[1]).trim();
        String deviceType    = ((String)args[2]).trim();
        
        ContentValues params = new ContentValues();
        params.put("appId", appId);
        params.put("appVersion", appVersion);
        params.put("deviceType", deviceType);
               
        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("BASE_API_URL/api/MustUpdate");
        
        // The URL is fixed apart from host resolution by ServiceUrls. No version or country
        // segment is formatted into it.
        result = http.sendFormRequest(url, "GET", params);
        return null;
    }
    
    @Override  
    protected final void onPostExecute(Object obj) {                          
        callback.onResult(result, type);                
    } 
}
