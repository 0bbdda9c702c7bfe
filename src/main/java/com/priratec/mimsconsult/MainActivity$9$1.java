package com.priratec.mimsconsult;

import android.content.DialogInterface;

import com.priratec.mimsconsult.home.NewsSearchParams;

final class MainActivity$9$1
  implements DialogInterface.OnClickListener
{
  private MainActivity$9 parent;
  private NewsSearchParams item;
  
  MainActivity$9$1(MainActivity$9 parent, NewsSearchParams item)
  {
    this.parent = parent;
    this.item = item;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Runs access$8400 and then access$5900 with the tapped item, in that order.
    MainActivity.access$8400(this.parent.activity);
    MainActivity.access$5900(this.parent.activity, this.item);
  }
}
