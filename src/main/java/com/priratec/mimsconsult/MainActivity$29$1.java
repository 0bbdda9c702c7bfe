package com.priratec.mimsconsult;

import android.content.Context;

import java.util.HashMap;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;

final class MainActivity$29$1
  implements ServiceCallback
{
  private MainActivity$29 parent;
  
  MainActivity$29$1(MainActivity$29 parent)
  {
    this.parent = parent;
  }
  
  @Override
  public final void onResult(HashMap<String, String> response, ApiAction action)
  {
    // Acts only on a 200 status. Any other status is ignored.
    String status = response.get("RESPONSE_STATUS");
    String body = response.get("RESPONSE_STRING");
    if (status.equalsIgnoreCase("200"))
    {
      try
      {
        this.parent.activity.parseUserInfo(body);
        // This is skipped when parsing the user info throws, so it only follows a successful
        // parse.
        MainActivity.access$6900(this.parent.activity);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public final Context getApplicationContext()
  {
    // Unlike the sibling callbacks, this returns the application context rather than the activity.
    return this.parent.activity.getApplicationContext();
  }
}
