/*
 * Calls the login endpoint like LoginTask, but carries a View and a label through the request
 * untouched. An ExtraServiceCallback can then act on the element that triggered it. The email and
 * token are POSTed as name-value pairs. The response, the constructor's ApiAction, the view and
 * the label are handed back together on the UI thread.
 */
package com.priratec.mimsconsult.services;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class LoginViewTask extends AsyncTask {
    private ExtraServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;
    private ApiAction type;
    private View view = null;
    private String label = null;
    
    public LoginViewTask(ExtraServiceCallback callback, ApiAction type) {
        this.callback = callback;
        this.type = type;
    }
    @Override
    protected final Object doInBackground(Object... args) {
    	
    	this.getStatus().toString();
    	
        // toString() is used instead of a cast, so any non-null object is accepted for email and
        // token. A null entry still throws.
        String email = args[0].toString().trim();
        String token = args[1].toString().trim();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email",email));
        params.add(new BasicNameValuePair("token", token));
        
        // args[2] must be a View or null, and args[3] must be non-null. These two values are
        // stored only so onPostExecute can return them to the callback.
        view = (View)args[2];
        label = args[3].toString().trim();
        
        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("BASE_API_URL/mAPI/login");
        
        result = HttpHelper.sendRequest(url, "POST", params);  	
        return null;
    }
    
    @Override  
    protected final void onPostExecute(Object obj) {                          
        callback.onResult(result, type, view, label);                
    } 
}
