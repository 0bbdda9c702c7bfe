package com.priratec.mimsconsult;

final class MainActivity$30
  implements Runnable
{
  private MainActivity activity;
  
  MainActivity$30(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // A null tint list turns off icon tinting, so menu icons show their own colours.
    this.activity.navigationView.setItemIconTintList(null);
  }
}
