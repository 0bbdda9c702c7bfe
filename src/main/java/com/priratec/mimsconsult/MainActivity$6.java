package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.MustUpdateTask;

final class MainActivity$6
  implements Runnable
{
  final MainActivity activity;
  
  MainActivity$6(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // The task receives the package id, the version "1.8.0" and the platform name, in that order.
    new MustUpdateTask(new MainActivity$6$1(this), ApiAction.MUST_UPDATE).execute(new String[] { "in.mimsconsult.priratec.com", "1.8.0", "Android" });
  }
}
