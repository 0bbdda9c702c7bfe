package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * List item with the back icon. Running it closes the disease focus articles activity that owns
 * it.
 */
final class DiseaseFocusBackButton extends BaseListItem {

	/**
	 * Construct a Disease Focus Back Button.
	 * @param activity Used to expose interface methods that affect the
	 * parent activity.
	 */
	public DiseaseFocusBackButton(final DiseaseFocusArticlesActivity activity) {
		super(R.drawable.icon_back);
		this.activity = activity;
	}

	@Override
	public final void execute() {
		// Finishing returns to the screen below this activity in the task.
		this.activity.finish();
	}

	/**
	 * Used to expose methods that affect the parent activity.
	 */
	private DiseaseFocusArticlesActivity activity;
}
