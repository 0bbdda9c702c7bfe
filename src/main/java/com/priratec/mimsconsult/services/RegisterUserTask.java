/*
 * Creates a new account through the SSO register endpoint in the background. It reads fourteen
 * String arguments in a fixed order and sends each one under the short parameter key shown, plus a
 * fixed consent flag. The pairs are POSTed, and the result is returned under REGISTER_NEW_USER.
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

public final class RegisterUserTask  extends AsyncTask{
	
	private ServiceCallback callback;
    private HttpHelper http = new HttpHelper();
    private HashMap<String, String> result = null;

    public RegisterUserTask(ServiceCallback callback) {
        this.callback = callback;
    }
	
	@Override
    protected final Object doInBackground(Object... args) {
		
		// The values are neither trimmed nor null-checked, unlike the other tasks. At least
		// fourteen arguments are required, otherwise indexing throws.
		String email = (String)args[0];
		String pwd = (String)args[1];
		String token =(String)args[2];
		String fName =(String)args[3];
		String lName =(String)args[4];
		String journal = (String)args[5];
		String specialty = (String)args[6];
		String subSpecialty = (String)args[7];
		String phone = (String)args[8];
		String mobile = (String)args[9];
		String country = (String)args[10];
		String address = (String)args[11];
		String appId = (String)args[12];
		String deviceId = (String)args[13];
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Each value is sent under the literal key shown. The server matches on these keys, so
        // they must not be renamed.
        params.add(new BasicNameValuePair("e", email));
        params.add(new BasicNameValuePair("pw", pwd));
        params.add(new BasicNameValuePair("t", token));
        params.add(new BasicNameValuePair("fn", fName));
        params.add(new BasicNameValuePair("sn", lName));
        params.add(new BasicNameValuePair("j", journal));
        params.add(new BasicNameValuePair("s", specialty));
        params.add(new BasicNameValuePair("ss", subSpecialty));
        params.add(new BasicNameValuePair("p", phone));
        params.add(new BasicNameValuePair("m", mobile));
        params.add(new BasicNameValuePair("country", country));
        params.add(new BasicNameValuePair("address", address));
        params.add(new BasicNameValuePair("appid", appId));
        params.add(new BasicNameValuePair("deviceid", deviceId));
        
        // Consent is sent as 1 on every registration, regardless of the arguments.
        params.add(new BasicNameValuePair("consent", "1"));
        
        ServiceUrls serviceHelper = new ServiceUrls(callback.getApplicationContext());
        String url = serviceHelper.resolveUrls("SSO_BASE_URL/accountapi/register");
        
        // No API version is formatted into this URL. Only the SSO_BASE_URL host part is resolved.
        result = HttpHelper.sendRequest(url, "POST", params);  
        
        
        return null;
    }
	
	
	@Override  
    protected final void onPostExecute(Object obj) {                          
        callback.onResult(result, ApiAction.REGISTER_NEW_USER);                
    } 
}
