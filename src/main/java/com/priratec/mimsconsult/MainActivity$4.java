package com.priratec.mimsconsult;

import android.content.DialogInterface;

final class MainActivity$4
  implements DialogInterface.OnClickListener
{
  MainActivity$4(MainActivity activity) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
