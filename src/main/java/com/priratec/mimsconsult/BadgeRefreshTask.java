/*
 * Clears the activity's three badge-updated flags, then starts one thread for the badge request
 * and one for the must-update check, before a final call on the activity.
 */
package com.priratec.mimsconsult;

final class BadgeRefreshTask
  implements Runnable
{
  private MainActivity activity;
  
  BadgeRefreshTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    try
    {
      this.activity.conferenceBadgeUpdated = false;
      this.activity.newsBadgeUpdated = false;
      this.activity.specialReportBadgeUpdated = false;
      new Thread(new BadgeRequestTask(this.activity), "Badge-Notification-Thread").start();
      new Thread(this.activity.mustUpdateCheck, "mustupdate_runnable-Thread").start();
    }
    catch (Exception e)
    {
      StringBuilder message = new StringBuilder().append(e.getClass().getName().toString()).append("->");
      StackTraceElement lastElement = e.getStackTrace()[(e.getStackTrace().length - 1)];
      message.append(lastElement.getMethodName());
    }
    // Sits outside the try, so it runs even when starting a thread throws.
    MainActivity.access$6900(this.activity);
  }
}
