package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Action to return control to previous activity.
 */
final class ConferenceListBackListener extends BaseListItem {

	/**
	 * Conference list activity.
	 */
	private PubConferenceListActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Conference list activity.
	 */
	public ConferenceListBackListener(
	        final PubConferenceListActivity activity) {
		// Back icon; tapping only finishes the activity, with no custom exit animation, unlike the
		// topic list.
		super(R.drawable.icon_back);
		this.activity = activity;
	}

	/**
	 * Process the back action.
	 */
	@Override
	public void execute() {
		// Activity back action here.
		activity.finish();
	}
}
