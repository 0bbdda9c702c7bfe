/*
 * Fetches drug monograph information in the background. Six trimmed String arguments supply the
 * product name, language, brand, email, token and API version. When the name is not empty they
 * become POST name-value pairs sent to a version-specific URL resolved by ServiceUrls.
 * onPostExecute reports the response under the fixed MONOGRAPH action.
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

public final class MonographTask extends AsyncTask {
    private ServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public MonographTask(ServiceCallback callback) {
        this.callback = callback;
    }
    @Override
    protected final Object doInBackground(Object... args) {
        // All six arguments are trimmed before the name check. A name made only of spaces
        // therefore counts as empty, and a null argument throws.
        String name    = ((String)args[0]).trim();
        String lang    = ((String)args[1]).trim();
        String brand    = ((String)args[2]).trim();
        String email    = ((String)args[3]).trim();
        String token    = ((String)args[4]).trim();
        String version    = ((String)args[5]).trim();
        
		// For an empty name no request is sent, and the callback receives a null result.
		if(name.length() > 0){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("email",email));
            params.add(new BasicNameValuePair("token", token));
            // BAHASA is translated into a type of B plus a lang of ID. Any other language string
            // is sent as the type unchanged, with no lang pair. For example, EN gives type=EN.
            if(lang.equals("BAHASA")){               
	            params.add(new BasicNameValuePair("type", "B"));
	            params.add(new BasicNameValuePair("lang", "ID"));
            } else{
	            params.add(new BasicNameValuePair("type", lang));
            }
            params.add(new BasicNameValuePair("brand", brand));
            params.add(new BasicNameValuePair("p_name", name));
  
            String path = "BASE_API_URL/%s/India/mdrug/info";
            path = String.format(path, version);
            ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
            String url = serviceHelper.resolveUrls(path);
            
            result = HttpHelper.sendRequest(url, "POST", params);  
		}
		return null;
    }
    
    @Override  
    protected final void onPostExecute(Object obj) {                          
        callback.onResult(result, ApiAction.MONOGRAPH);                
    } 
}
