/*
 * Lets the user type a short message to go with a shared layer or screenshot. onCreate reads the
 * layer name, title id, image path or URI, share type and text extras, and a missing layer name
 * closes the screen at once. The share button listener and the text watcher are built around this
 * activity, and updateShareButton switches the button on or off. The typed message survives
 * recreation through the saved state under share:message.
 */
package com.pelvalia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.R;
import com.pelvalia.util.DistanceUtils;
import com.pelvalia.util.Logger;

public class ShareSocialActivity extends SessionActivity {

	static final String TAG = ShareSocialActivity.class.getSimpleName();

	String description;
	EditText messageText;
	String imageUrl;
	String layerName;
	String link;
	TextView messageLimitView;
	String shareType;
	private View shareButton;
	private ImageView shareIcon;
	String title;

	String imagePath;

	private View.OnClickListener createShareClickListener() {
		return new ShareButtonListener(this);
	}

	private TextWatcher createMessageWatcher() {
		return new ShareTextWatcher(this);
	}

	/**
	 * The button is enabled only when the flag is true and DistanceUtils.isOrdered holds for the
	 * message length against the 110 limit; a false flag always disables it.
	 */
	public void updateShareButton(final boolean unknownHeading) {
		if (unknownHeading) {
			final int len_left = messageText.getText().length();
			if (!DistanceUtils.isOrdered(len_left, 110)) {
				shareButton.setEnabled(false);
				Logger.debug(TAG, "viewShareButton.setEnabled(false);");
				return;
			}
			shareButton.setEnabled(true);
		} else {
			shareButton.setEnabled(false);
			Logger.debug(TAG, "viewShareButton.setEnabled(false);");
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layar_activity_share_social);

		final Intent intent = getIntent();

		layerName = intent.getStringExtra("layer:name");

		// Without a layer name nothing below runs, so the views and text fields stay unset.
		if (TextUtils.isEmpty(layerName)) {
			Logger.warn(TAG, "Missed extras:layer:name");
			finish();
		} else {
			// Falls back to the generic share-layer title when no title id is passed.
			setTitle(intent.getIntExtra("screen:titleId",
					R.string.share_layer));

			if (intent.hasExtra("layer:imagePath")) {
				imagePath = intent.getStringExtra("layer:imagePath");
			}
			Logger.debug(TAG, "Image path - " + imagePath);
			shareType = intent.getStringExtra("share:type");

			shareButton = findViewById(R.id.shareButton);
			shareButton.setOnClickListener(createShareClickListener());

			shareIcon = (ImageView) findViewById(R.id.imageShareScreenIcon);
			// getExtras is non-null here, because the layer name extra was just found.
			imageUrl = intent.getExtras().getString("share:imageURL");
			if (intent.hasExtra("layer:imageUri")) {
				shareIcon.setImageURI(Uri.parse(intent
						.getStringExtra("layer:imageUri")));
			}

			title = intent.getExtras().getString("share:title");
			description = intent.getExtras().getString("share:description");
			link = intent.getExtras().getString("share:link");

			messageLimitView = ((TextView) findViewById(R.id.messageLimit));
			// Shows the same 110 limit that updateShareButton checks.
			messageLimitView.setText(Integer
					.toString(110));

			messageText = (EditText) findViewById(R.id.messageText);
			messageText.addTextChangedListener(createMessageWatcher());
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			messageText.setText(savedInstanceState.getString("share:message"));
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onRestoreInstanceState reads back.
		outState.putString("share:message", messageText.getText().toString());
	}
}
