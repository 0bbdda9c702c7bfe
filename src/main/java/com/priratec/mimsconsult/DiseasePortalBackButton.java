package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * List item with the back icon. Running it closes the disease portal activity.
 */
final class DiseasePortalBackButton extends BaseListItem {

	/**
	 * Construct a Back Button.
	 * @param activity Used to expose interface methods that affect the
	 * parent activity.
	 */
	public DiseasePortalBackButton(DiseasePortalActivity activity) {
		super(R.drawable.icon_back);
		this.activity = activity;
	}
	
	/**
	 * Closes the parent activity.
	 */
	@Override
	public final void execute() {
		this.activity.finish();
	}
	
	/**
	 * Used to expose methods that affect the parent activity.
	 */
	private DiseasePortalActivity activity;
}
