/*
 * Handles the user-info response: on a 200 status it looks up the pending_agreement value, saves
 * it to SessionPreferences, stamps the current time under KUD_TC_DATE in the cached user defaults,
 * and shows the licence dialog for the stored email when the value is true. Any parse error or
 * missing status ends in the catch with nothing saved.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class PendingAgreementCallback
  implements ServiceCallback
{
  private MainActivity activity;
  private UserCredentials data;
  
  PendingAgreementCallback(MainActivity activity, UserCredentials data)
  {
    this.activity = activity;
    this.data = data;
  }
  
  @Override
  public final void onResult(HashMap<String, String> response, ApiAction action)
  {
    String body = response.get("RESPONSE_STRING");
    String status = response.get("RESPONSE_STATUS");
    try
    {
      // The body is parsed before the status is checked, so a body that is not this JSON shape
      // throws here and skips all later steps.
      JSONArray userInfo = new JSONObject(body).getJSONObject("UWS_Success").getJSONArray("user_info");
      if (status.equals("200"))
      {
        // Default when no entry matches; the first entry named pending_agreement wins.
        String pendingAgreement = "False";
        if (userInfo != null)
        {
          int count = userInfo.length();
          int i = 0;
          while (i < count)
          {
            JSONObject entry = userInfo.getJSONObject(i);
            if (entry.getJSONObject("item").getString("name").equals("pending_agreement"))
            {
              pendingAgreement = entry.getJSONObject("item").getString("value");
              break;
            }
            i += 1;
          }
        }
        new SessionPreferences(getApplicationContext()).setPendingAgreement(pendingAgreement);
        Date now = Calendar.getInstance().getTime();
        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.Z);
        HashMap<String, Object> userDefaults = cache.getUserDefaults();
        // A missing defaults map is replaced by a new one so the timestamp is still stored.
        if (userDefaults == null) {
          userDefaults = new HashMap<String, Object>();
        }
        userDefaults.put("KUD_TC_DATE", now);
        cache.saveUserDefaults(userDefaults);
        // Uppercasing makes the test case-insensitive, so "true" or "True" both open the dialog.
        if (pendingAgreement.toUpperCase().equals("TRUE")) {
          this.activity.showLicenseDialog(this.data.email, this.activity);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final Context getApplicationContext()
  {
    return this.activity;
  }
}
