/*
 * When run, checks the stored login. A user with a name but no id is logged in again through
 * LoginTask, and a user who already has an id goes straight to the activity's follow-up step. The
 * callback parses the returned user info into the activity and then takes that same step; any
 * other status, or a parse failure, leaves the activity as it was.
 */
package com.priratec.mimsconsult;

import android.content.Context;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.UserCredentials;

import java.util.HashMap;

final class LoginCheckTask
  implements Runnable
{
  final MainActivity activity;
  private UserCredentials data;
  
  LoginCheckTask(MainActivity activity, UserCredentials data)
  {
    this.activity = activity;
    this.data = data;
  }
  
  @Override
  public final void run()
  {
    new StringBuilder("width: ").append(this.activity.navigationView.getLayoutParams().width);
    // Without a stored user name, neither branch runs.
    if (this.data.userName != null) {
      if (this.data.userId == null)
      {
        // The task is kept in the activity's apiTask field and receives the user name and
        // password, in that order.
        this.activity.apiTask = new LoginTask(new LoginCallback(this));
        this.activity.apiTask.execute(new String[] { this.data.userName, this.data.password });
      }
      else
      {
        MainActivity.access$6900(this.activity);
      }
    }
  }

  static final class LoginCallback
    implements ServiceCallback
  {
    private LoginCheckTask parent;

    LoginCallback(LoginCheckTask parent)
    {
      this.parent = parent;
    }

    @Override
    public final void onResult(HashMap<String, String> response, ApiAction action)
    {
      String status = response.get("RESPONSE_STATUS");
      String body = response.get("RESPONSE_STRING");
      if (status.equalsIgnoreCase("200"))
      {
        try
        {
          this.parent.activity.parseUserInfo(body);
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
      return this.parent.activity.getApplicationContext();
    }
  }
}
