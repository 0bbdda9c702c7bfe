/*
 * A dialog click listener that ignores both the activity it is given and every click.
 */
package com.priratec.mimsconsult;

import android.content.DialogInterface;

final class EmptyDialogClickListener
  implements DialogInterface.OnClickListener
{
  EmptyDialogClickListener(MainActivity activity) {}
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
