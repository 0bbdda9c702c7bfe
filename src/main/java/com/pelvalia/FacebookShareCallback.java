/*
 * Reports the outcome of a Facebook share request as a short toast: success when the response
 * carries no error, failure otherwise, with the raw response logged when debug logging is on.
 */
package com.pelvalia;

import android.util.Log;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

class FacebookShareCallback implements Request.Callback {

	final ShareOnFacebookActivity activity;

	FacebookShareCallback(final ShareOnFacebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompleted(final Response response) {
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(ShareOnFacebookActivity.TAG, "Request completed");
			Logger.debug(ShareOnFacebookActivity.TAG, response.toString());
		}

		if (response.getError() == null) {
			Toast.makeText(activity, R.string.share_success_message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, R.string.share_fail, Toast.LENGTH_SHORT).show();
		}
	}

}
