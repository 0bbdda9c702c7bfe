package com.priratec.mimsconsult;

final class MainActivity$6$1$2
  implements Runnable
{
  MainActivity$6$1$2(MainActivity$6$1 parent) {}
  
  @Override
  public final void run() {}
}
