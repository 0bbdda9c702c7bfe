package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

/**
 * Back icon for settings; tapping finishes the activity.
 */
final class SettingsBackListener extends BaseListItem{

	private SettingsActivity activity;

	public SettingsBackListener(SettingsActivity activity) {
		super(R.drawable.icon_back);

		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}
}
