/*
 * Posts an email and token to the login endpoint in the background, reads a value out of the JSON
 * reply, and opens the host's label URL. When both the email and the returned value are present
 * they are appended to that URL; any other outcome opens the label URL bare.
 */
package com.priratec.mimsconsult;

import android.net.Uri;
import android.os.AsyncTask;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.HttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class LoginTask extends AsyncTask {
   private AccountActionListener host;
   private String email;
   private HttpHelper httpClient = new HttpHelper();
   private HashMap<String, String> responseMap = null;

   public LoginTask(AccountActionListener host) {
      this.host = host;
   }

   /**
    * credentials[0] is the email and credentials[1] the token; both are trimmed before sending.
    */
   private String login(String... credentials) {
      this.email = credentials[0].trim();
      String token = credentials[1].trim();
      ArrayList params = new ArrayList();
      BasicNameValuePair emailParam = new BasicNameValuePair("email", this.email);
      params.add(emailParam);
      BasicNameValuePair tokenParam = new BasicNameValuePair("token", token);
      params.add(tokenParam);
      ServiceUrls serviceUrls = new ServiceUrls(this.host.context);
      String loginUrl = serviceUrls.resolveUrls("BASE_API_URL/mAPI/login");
      HashMap<String, String> response = HttpHelper.sendRequest(loginUrl, "POST", params);
      this.responseMap = response;
      String responseBody = this.responseMap.get("RESPONSE_STRING");
      String status = this.responseMap.get("RESPONSE_STATUS");
      // Only status 200 or 404 is parsed; a missing status or any other code gives null.
      if(status == null || !status.equals("200") && !status.equalsIgnoreCase("404")) {
         return null;
      } else {
         String value;
         try {
            // The reply must be an object holding MIMSCONSULT_RESPONSE with a string value, or the
            // result is null.
            JSONObject result = (new JSONObject(responseBody)).getJSONObject("MIMSCONSULT_RESPONSE");
            value = result.getString("value");
         } catch (JSONException e) {
            e.printStackTrace();
            return null;
         }

         return value;
      }
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // The params array must be a String[] at runtime, or this cast throws.
      String[] credentials = (String[])params;
      return this.login(credentials);
   }

   @Override
   protected final void onPostExecute(Object result) {
      String token = (String)result;
      if(token != null) {
         if(this.email != null) {
            String format = "%s?email=%s&token=%s";
            Object[] formatArgs = new Object[]{this.host.label, Uri.encode(this.email), Uri.encode(token)};
            String redirectUrl = String.format(format, formatArgs);
            AccountActionListener.openUrl(this.host, redirectUrl);
            return;
         }
      }

      AccountActionListener.openUrl(this.host, this.host.label);
   }
}
