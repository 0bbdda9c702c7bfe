/*
 * Fetches the Facebook user ID for the active session in the background. Back on the UI thread, it
 * uses the ID to set the cookie domain and to log in through the data manager with the activity's
 * callback. A failed request or a missing id yields null, and then nothing further happens.
 */
package com.pelvalia;

import android.os.AsyncTask;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.Logger;

class FacebookUserIdTask extends AsyncTask<Void, Void, String> {

	final ShareOnFacebookActivity activity;

	FacebookUserIdTask(final ShareOnFacebookActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(final Void... params) {
		// Get the Facebook user ID
		Request request = Request.newMeRequest(Session.getActiveSession(), null);
		// executeAndWait blocks, which is why this runs in doInBackground.
		Response response = request.executeAndWait();
		String userId = null;

		if (response.getError() == null) {
			Object idObject = response.getGraphObject().getProperty("id");
			if (idObject != null) {
				userId = idObject.toString();
			}
		} else {
			Logger.error(ShareOnFacebookActivity.TAG, "Cannot get Facebook user id, error = " + response.getError());
		}

		return userId;
	}

	@Override
	protected void onPostExecute(final String userId) {
		if (userId != null) {
			PlayerConfig.getInstance().setCookieDomain(userId);
			AppEnvironment.requireInstance().getDataManager().loginWithFacebook(userId, activity.callback);
		}
	}

}
