package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Action to return control to previous activity.
 */
final class SpecialReportBackListener extends BaseListItem {

	/**
	 * Special report main layout.
	 */
	private SpecialReportMainLayout layout;

	/**
	 * Constructor.
	 * 
	 * @param layout
	 *            Special report main layout.
	 */
	public SpecialReportBackListener(
	        final SpecialReportMainLayout layout) {
		// Back icon; tapping finishes the special report main layout, with no custom exit
		// animation.
		super(R.drawable.icon_back);
		this.layout = layout;
	}

	/**
	 * Close current activity to return to previous activity.
	 */
	@Override
	public void execute() {
		// Activity back action here.
		layout.finish();
	}
}
