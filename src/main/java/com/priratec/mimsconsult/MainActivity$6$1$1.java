package com.priratec.mimsconsult;

import android.content.DialogInterface;

final class MainActivity$6$1$1
  implements DialogInterface.OnClickListener
{
  MainActivity$6$1$1(MainActivity$6$1 parent) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
