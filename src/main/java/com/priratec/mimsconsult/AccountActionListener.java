/*
 * Starts a login when a view is clicked, using the credentials saved in the session preferences.
 * The constructor builds the preferences object from the given context. onClick reads the email
 * and password from the preferences map and passes them, in that order, to a LoginTask that
 * receives this listener. openUrl is a static helper that fires a view intent through the
 * listener's stored context.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;

import java.util.HashMap;

public final class AccountActionListener
  implements View.OnClickListener
{
  Context context;
  String label;
  private SessionPreferences session;

  public AccountActionListener(Context context, String label, int searchFlag)
  {
    this.context = context;
    new NetworkChecker(this.context);
    this.session = new SessionPreferences(this.context);
    this.label = label;
  }

  // Opens the given address in an external viewer
  static void openUrl(AccountActionListener listener, String url)
  {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // The new-task flag lets startActivity succeed when the stored context is not an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    listener.context.startActivity(intent);
  }

  public final void onClick(View view)
  {
    if (this.session != null)
    {
      HashMap userPrefs = this.session.getUserPrefsMap();
      String email = (String)userPrefs.get("email");
      String password = (String)userPrefs.get("password");
      userPrefs.get("profession");
      userPrefs.get("specialty");
      new LoginTask(this).execute(new String[] { email, password });
    }
  }
}
