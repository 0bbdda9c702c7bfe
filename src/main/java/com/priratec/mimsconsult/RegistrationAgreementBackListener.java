/*
 * Back action for the registration agreement screen, showing the back icon and finishing that
 * activity when executed so the previous screen returns.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class RegistrationAgreementBackListener extends BaseListItem{

	private RegistrationAgreementActivity activity;

	public RegistrationAgreementBackListener(final RegistrationAgreementActivity activity) {
		super(R.drawable.icon_back);

		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}
}
