package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Brand detail back listener.
 */
final class BrandDetailBackListener extends BaseListItem {

	/**
	 * Topic activity.
	 */
	private PubResourceBrandDetailActivity activity;

	/**
	 * Constructor.
	 * 
	 * @param whichActivity
	 *            Topic activity.
	 */
	public BrandDetailBackListener(
	        final PubResourceBrandDetailActivity whichActivity) {
		super(R.drawable.icon_back);
		this.activity = whichActivity;
	}

	/**
	 * Close current activity to return to previous activity.
	 */
	@Override
	public void execute() {
		// Only finishes the activity; no custom exit animation runs, so the previous screen simply
		// returns.
		activity.finish();
	}
}
