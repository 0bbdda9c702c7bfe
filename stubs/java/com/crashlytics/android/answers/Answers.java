// Stand-in for the unserved Crashlytics Answers analytics: only the members this app calls; events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() { return INSTANCE; }

    public void logLogin(LoginEvent event) { Log.i("Answers", "login " + event.attributes); }
}
