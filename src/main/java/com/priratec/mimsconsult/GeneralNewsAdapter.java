/*
 * Reuses NewsListAdapter3 unchanged, except that getKey supplies the string KEY_GENERAL_NEWS for
 * this list.
 */
package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

public final class GeneralNewsAdapter extends NewsListAdapter3
{
  public GeneralNewsAdapter(Activity activity, ArrayList items)
  {
    super(activity, items);
  }

  @Override
  protected final String getKey()
  {
    return "KEY_GENERAL_NEWS";
  }
}
