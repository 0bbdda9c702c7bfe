package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import in.mimsconsult.mims.com.R;

public class FacebookShareActivity extends Activity {
	private com.facebook.i callbackManager;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is forwarded to the object registered with the share dialog; it is
		// assigned in onCreate before the dialog can return.
		callbackManager.a(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.facebook.s.a(getApplicationContext());
		com.facebook.a.i.a(getApplication());

		this.setContentView(R.layout.test);

		Intent intent = getIntent();
		// A "share_url" extra is expected; Uri.parse throws on null.
		String shareUrl = intent.getStringExtra("share_url");

		com.facebook.share.a.f shareLinkContent = (com.facebook.share.a.f) new com.facebook.share.a.f().a(Uri.parse(shareUrl));
		com.facebook.share.a.e shareLinkContentFinal = shareLinkContent.a();

		callbackManager = new com.facebook.internal.i();

		com.facebook.share.widget.i shareDialog = new com.facebook.share.widget.i(this);
		// Each of the three callbacks finishes the activity, so it closes whichever one fires.
		shareDialog.a(callbackManager, new com.facebook.k() {
			private final FacebookShareActivity activity = FacebookShareActivity.this;

			@Override
			public final void a() {
				activity.finish();
			}

			@Override
			public final void a(Object result) {
				activity.finish();
			}

			@Override
			public final void b() {
				activity.finish();
			}
		});

		shareDialog.a(shareLinkContentFinal, com.facebook.share.widget.k.FEED);

	}
}
