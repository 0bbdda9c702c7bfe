/*
 * Builds a text field and a share button in code, then makes sure an active Facebook session
 * exists. The session is reused if one is active; otherwise it is built with the configured
 * tracking id as the application id. The button stays disabled until onSessionReady runs, which
 * happens at once for a session that is already open. An unopened session asks for
 * publish_actions, and FacebookSessionCallback receives the result. Clicking the button posts the
 * message and the intent's link extras to the user's feed asynchronously, and
 * FacebookShareCallback receives the response.
 */
package com.pelvalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

/**
 * Posts the shared link ("link", "title", "description" extras) with the user's message to the
 * user's Facebook feed, after opening a Facebook session with the app's tracking id.
 */
public class ShareOnFacebookActivity extends SessionActivity implements View.OnClickListener {
	static final String TAG = ShareOnFacebookActivity.class.getSimpleName();

	private EditText messageText;
	private Button shareButton;

	static void logSession(final String prefix, final Session session) {
		Logger.debug(TAG, prefix + ": " + session);
	}

	/** The Facebook user id becomes the cookie domain of later requests. */
	static void startFetchingUserId(final ShareOnFacebookActivity activity, final Session session) {
		Request.newMeRequest(session, new Request.GraphUserCallback() {
			@Override
			public void onCompleted(final GraphUser user, final Response response) {
				if (user != null) {
					PlayerConfig.getInstance().setCookieDomain(user.getId());
				}
			}
		}).executeAsync();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		messageText = new EditText(this);
		messageText.setHint(R.string.share_on_facebook_whats_on_your_mind);
		shareButton = new Button(this);
		shareButton.setText(R.string.share_on_facebook_share);
		// Disabled here so that nothing can be posted before the session is open.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(this);
		layout.addView(messageText);
		layout.addView(shareButton);
		setContentView(layout);

		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session.Builder(this).setApplicationId(PlayerConfig.getInstance().getTrackingId()).build();
			Session.setActiveSession(session);
		}
		if (session.isOpened()) {
			onSessionReady();
		} else {
			// Opening for publishing can show a login or permission screen, and that screen
			// reports back through onActivityResult.
			session.openForPublish(new Session.OpenRequest(this).setPermissions("publish_actions")
					.setCallback(new FacebookSessionCallback(this)));
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the active session so that an open started in onCreate can finish.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	final void onSessionReady() {
		shareButton.setEnabled(true);
	}

	@Override
	public void onClick(final View v) {
		final Bundle params = new Bundle();
		params.putString("message", messageText.getText().toString());
		params.putString("link", getIntent().getStringExtra("link"));
		// The intent's "title" extra is sent as the post's "name".
		params.putString("name", getIntent().getStringExtra("title"));
		params.putString("description", getIntent().getStringExtra("description"));
		new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, new FacebookShareCallback(this)).executeAsync();
	}
}
