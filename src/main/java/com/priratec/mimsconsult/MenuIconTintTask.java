/*
 * Clears the navigation view's icon tint list so menu icons draw in their own colours.
 */
package com.priratec.mimsconsult;

final class MenuIconTintTask
  implements Runnable
{
  private MainActivity activity;
  
  MenuIconTintTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    this.activity.navigationView.setItemIconTintList(null);
  }
}
