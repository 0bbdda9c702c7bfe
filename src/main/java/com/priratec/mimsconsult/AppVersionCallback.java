/*
 * Receives the result of an app-version service call and, on a 200 status, parses the JSON body
 * into a SimpleResponse and stores it in the ContentCache given at construction; any other status
 * is ignored.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

import com.priratec.mimsconsult.domain.response.SimpleResponse;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ContentCache;

final class AppVersionCallback
  implements ServiceCallback
{
  private MainActivity activity;
  private ContentCache store;
  
  AppVersionCallback(MainActivity activity, ContentCache store)
  {
    this.activity = activity;
    this.store = store;
  }
  
  @Override
  public final void onResult(HashMap<String, String> response, ApiAction action)
  {
    try
    {
      String status = response.get("RESPONSE_STATUS");
      String body = response.get("RESPONSE_STRING");
      // The status check tolerates a missing entry and compares case-insensitively; a parse or
      // store failure lands in the catch and leaves the cached version unchanged.
      if ((status != null) && (status.equalsIgnoreCase("200"))) {
        this.store.saveAppVersion(new SimpleResponse().fromMap(new ObjectMapper().readValue(body, HashMap.class)));
      }
      return;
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
