/*
 * Registers the installed app version for a user with the publication middleware. The email, token
 * and first-install flag come from the execute arguments. The device type and country are fixed,
 * and the app name and version are taken from ServiceUrls. All of these are POSTed as form fields,
 * and the response goes to the ServiceCallback.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class RegisterAppVersionTask extends AsyncTask {
    private ServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public RegisterAppVersionTask(ServiceCallback callback) {
    	this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object... args) {

        // The URL is resolved before the arguments are read, so a missing argument throws only
        // after ServiceUrls has been built.
        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("BASE_PUB_MIDDLEWARE_URL/mApi/v2/RegisterAppVersion");
        
        String email = ((String)args[0]).trim();
        String token = ((String)args[1]).trim();
        String firstInstall = ((String)args[2]).trim();
        
        ContentValues params = new ContentValues();
        
        params.put("email", email);
        params.put("token", token);
        // Fixed values: this task always reports an Android device in India.
        params.put("deviceType", "Android");
        params.put("country", "India");
        params.put("appName", ServiceUrls.getDefaultHost());
        params.put("appVersion", ServiceUrls.getVersionName());
        params.put("FirstInstall", firstInstall);

		result = http.sendFormRequest(url, "POST", params);
		return null;
    }
    
    @Override  
    protected final void onPostExecute(Object obj) {
          // No ApiAction is given to this task, so the callback receives null as the action and
          // must handle that case.
          callback.onResult(this.result, null);                
    } 
}
