/*
 * Shows the Facebook feed dialog for the link in the "share_url" extra and closes itself once the
 * dialog ends. onCreate initialises the SDK before the dialog builder reads the application id,
 * then builds and shows the dialog. The UiLifecycleHelper created there receives activity results
 * through onActivityResult.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import in.mimsconsult.mims.com.R;

public class FacebookShareActivity extends Activity {
	private com.facebook.UiLifecycleHelper callbackManager;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager is only assigned in onCreate, so this relies on onCreate having run
		// first.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.facebook.Settings.sdkInitialize(getApplicationContext());
		com.facebook.AppEventsLogger.activateApp(getApplication());

		this.setContentView(R.layout.test);

		Intent intent = getIntent();
		String shareUrl = intent.getStringExtra("share_url");

		com.facebook.widget.WebDialog.FeedDialogBuilder shareDialog = new com.facebook.widget.WebDialog.FeedDialogBuilder(this, com.facebook.Settings.getApplicationId(), new Bundle()).setLink(Uri.parse(shareUrl).toString());

		callbackManager = new com.facebook.UiLifecycleHelper(this, null);

		// The feed dialog reports done, cancelled and failed through onComplete, which finishes the activity.
		shareDialog.setOnCompleteListener(new com.facebook.widget.WebDialog.OnCompleteListener() {
			private final FacebookShareActivity activity = FacebookShareActivity.this;

			public final void a() {
				activity.finish();
			}

			@Override
			public final void onComplete(Bundle values, com.facebook.FacebookException error) {
				activity.finish();
			}

			public final void b() {
				activity.finish();
			}
		});

		shareDialog.build().show();

	}
}
