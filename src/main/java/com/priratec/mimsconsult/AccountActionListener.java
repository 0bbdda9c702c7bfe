package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;

import java.util.HashMap;

/**
 * Click handler that signs in again with the stored email and password.
 */
public final class AccountActionListener
  implements View.OnClickListener
{
  Context context;
  String label;
  private SessionPreferences session;

  public AccountActionListener(Context paramContext, String paramString, int paramInt)
  {
    this.context = paramContext;
    new NetworkChecker(this.context);
    this.session = new SessionPreferences(this.context);
    this.label = paramString;
  }

  // Opens the given address in an external viewer
  static void openUrl(AccountActionListener paramListener, String paramString)
  {
    Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paramString));
    // A context that is not an Activity cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    paramListener.context.startActivity(localIntent);
  }

  public final void onClick(View paramView)
  {
    if (this.session != null)
    {
      HashMap localHashMap = this.session.getUserPrefsMap();
      // A missing key yields null, which is passed to LoginTask as is.
      String str1 = (String)localHashMap.get("email");
      String str2 = (String)localHashMap.get("password");
      localHashMap.get("profession");
      localHashMap.get("specialty");
      new LoginTask(this).execute(new String[] { str1, str2 });
    }
  }
}
