package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Action to return control to previous activity.
 */
final class TopicListBackListener extends BaseListItem {

	/**
	 * Topic list activity.
	 */
	private PubAbstractTopicListActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            Topic list activity.
	 */
	public TopicListBackListener(
			final PubAbstractTopicListActivity activity) {
		// Back icon; tapping closes the list and plays its exit animation.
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
		// Runs after finish() so the exit animation belongs to this activity's closing.
		activity.exitAnimation();
	}
}
