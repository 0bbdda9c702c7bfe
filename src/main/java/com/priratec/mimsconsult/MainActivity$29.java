package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.utils.UserCredentials;

final class MainActivity$29
  implements Runnable
{
  final MainActivity activity;
  private UserCredentials data;
  
  MainActivity$29(MainActivity activity, UserCredentials data)
  {
    this.activity = activity;
    this.data = data;
  }
  
  @Override
  public final void run()
  {
    new StringBuilder("width: ").append(this.activity.navigationView.getLayoutParams().width);
    // With no user name nothing happens. With a name but no user id, a login runs first and
    // access$6900 follows from its callback. Otherwise access$6900 runs at once.
    if (this.data.userName != null) {
      if (this.data.userId == null)
      {
        this.activity.apiTask = new LoginTask(new MainActivity$29$1(this));
        this.activity.apiTask.execute(new String[] { this.data.userName, this.data.password });
      }
      else
      {
        MainActivity.access$6900(this.activity);
      }
    }
  }
}
