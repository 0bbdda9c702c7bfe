/*
 * Logs a user in on a background thread. The trimmed email and token are POSTed as form fields to
 * the resolved login URL. onPostExecute delivers the response to the ServiceCallback under the
 * fixed LOGIN action.
 */
package com.priratec.mimsconsult.services;

import android.content.ContentValues;
import android.os.AsyncTask;

import java.util.HashMap;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

public final class LoginTask extends AsyncTask {
    private ServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public LoginTask(ServiceCallback callback) {
        this.callback = callback;
    }
    @Override
    protected final Object doInBackground(Object... args) {
        // When the email argument is null no request is made. The callback then receives a null
        // result with LOGIN, and the token argument is not read.
        if(args[0] != null){
            String email = ((String)args[0]).trim();
            String token = ((String)args[1]).trim();
            ContentValues params = new ContentValues();
            params.put("email", email);
            params.put("token", token);
            
            ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
            String url = serviceHelper.resolveUrls("BASE_API_URL/mAPI/login");
            
            result = http.sendFormRequest(url, "POST", params);  
        }
        return null;
    }
    
    @Override  
    protected final void onPostExecute(Object obj) {
        getStatus().toString();                    
        callback.onResult(result, ApiAction.LOGIN);                
    } 
}
