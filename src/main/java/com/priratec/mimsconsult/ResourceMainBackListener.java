package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Action to return control to previous activity.
 */
final class ResourceMainBackListener extends BaseListItem {

	/**
	 * Resource main layout.
	 */
	private PubResourceMainLayout layout;

	/**
	 * Constructor.
	 * 
	 * @param layout
	 *            Resource main layout.
	 */
	public ResourceMainBackListener(
	        final PubResourceMainLayout layout) {
		// Back icon; tapping finishes the resource main layout, with no custom exit animation.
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
