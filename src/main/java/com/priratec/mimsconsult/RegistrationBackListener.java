/*
 * Back action for the registration screen, showing the back icon and finishing the registration
 * activity when executed to reveal the previous screen.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class RegistrationBackListener extends BaseListItem {
	private RegistrationActivity activity;

	public RegistrationBackListener(final RegistrationActivity activity) {
		super(R.drawable.icon_back);

		this.activity = activity;
	}

	@Override
	public void execute() {
		//display previous screen window
		activity.finish();
	}
}
