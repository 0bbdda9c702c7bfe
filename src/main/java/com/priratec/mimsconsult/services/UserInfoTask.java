/*
 * Reads one attribute of a user's account from the SSO service in the background. The email, token
 * and attribute name are trimmed and POSTed as name-value pairs to the resolved getuserinfo URL.
 * The response map is passed to the ServiceCallback with the ApiAction given at construction.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UserInfoTask extends AsyncTask {
    private ServiceCallback callback;
    private ApiAction type;
    
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    
    public UserInfoTask(ServiceCallback callback, ApiAction type) {
    	this.callback = callback;
    	this.type = type;
    }
    
	@Override
	protected final Object doInBackground(Object... args) {
		String email = ((String)args[0]).trim();
		String token = ((String)args[1]).trim();
		// args[2] names the attribute to read. Like the email and token, it must be a non-null
		// String.
		String attr = ((String)args[2]).trim();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();		
		params.add(new BasicNameValuePair("email",    email));
		params.add(new BasicNameValuePair("token",    token));		
		params.add(new BasicNameValuePair("attr", attr));
        

		ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("SSO_BASE_URL/accountapi/getuserinfo");
        
		// The static sendRequest is used, so the http instance field is not involved in this call.
		result = HttpHelper.sendRequest(url, "POST", params);
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object obj) {                
        callback.onResult(this.result, this.type);
    } 
}
