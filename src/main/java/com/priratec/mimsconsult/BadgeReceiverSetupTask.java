/*
 * Runnable that asks the activity to set up its badge receiver.
 */
package com.priratec.mimsconsult;

final class BadgeReceiverSetupTask
  implements Runnable
{
  private MainActivity activity;
  
  BadgeReceiverSetupTask(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    // Both literals are fixed and differ, so this test always passes.
    if (!"IN".equals("CN")) {
      this.activity.initBadgeReceiver();
    }
  }
}
