/*
 * Updates ShareSocialActivity's remaining-character counter on every edit of the message field.
 * The counter turns the error color once the text exceeds the limit, and the share button is
 * enabled only for non-empty text within the limit.
 */
package com.pelvalia;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvalia.player.R;

class ShareTextWatcher implements TextWatcher {

	final ShareSocialActivity activity;
	private int normalColor;
	private int errorColor;

	ShareTextWatcher(final ShareSocialActivity activity) {
		this.activity = activity;
		this.normalColor = activity.getResources().getColor(R.color.details_text_color);
		this.errorColor = activity.getResources().getColor(R.color.error);
	}

	@Override
	public void afterTextChanged(final Editable s) {

	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		int MAX_TWEET_LENGTH = 110;
		// Length is read from the field itself, not from the callback arguments; with 110 allowed,
		// 115 characters show -5 in the error color and disable the button.
		int textLength = activity.messageText.getText().length();
		int charactersRemaining = MAX_TWEET_LENGTH - textLength;
		activity.messageLimitView.setText(Integer.toString((charactersRemaining)));
        if (charactersRemaining < 0) {
            activity.messageLimitView.setTextColor(errorColor);
        }
        else {
            activity.messageLimitView.setTextColor(normalColor);
        }

		activity.updateShareButton(textLength > 0 && charactersRemaining >= 0);

	}

}
