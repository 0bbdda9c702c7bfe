/*
 * Reacts to Facebook session state changes for ShareOnFacebookActivity. An exception is logged,
 * and a cancellation also finishes the activity. An opened session notifies the activity and then
 * starts fetching the user ID. Other states are ignored.
 */
package com.pelvalia;

import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.pelvalia.util.Logger;

class FacebookSessionCallback implements Session.StatusCallback {

	final ShareOnFacebookActivity activity;

	FacebookSessionCallback(final ShareOnFacebookActivity activity) {
		this.activity = activity;
	}

	private void logSessionError(final Exception exception) {
        Logger.error(ShareOnFacebookActivity.TAG, "Exception during opening a Facebook session", exception);
        if (exception instanceof com.facebook.FacebookOperationCanceledException) {
            activity.finish();
        }
	}

	@Override
	public void call(final Session session, final SessionState state, final Exception exception) {

        if (Logger.isLoggable(Log.DEBUG)) {
            ShareOnFacebookActivity.logSession("   Session status callback", session);
        }

        if (exception != null) {
        	logSessionError(exception);
        } else if (session.isOpened()) {
            // The activity learns the session is ready before the ID fetch starts.
            activity.onSessionReady();
            ShareOnFacebookActivity.startFetchingUserId(activity, session);
        }

	}

}
