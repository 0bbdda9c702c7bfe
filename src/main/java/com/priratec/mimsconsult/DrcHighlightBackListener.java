package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Action to return control to previous activity.
 */
final class DrcHighlightBackListener extends BaseListItem {

	/**
	 * DRC conference highlight activity.
	 */
	private PubDRCConferenceHighlightActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Conference list activity.
	 */
	public DrcHighlightBackListener(
			final PubDRCConferenceHighlightActivity activity) {
		// Back icon; tapping finishes the highlight activity, with no custom exit animation.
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
