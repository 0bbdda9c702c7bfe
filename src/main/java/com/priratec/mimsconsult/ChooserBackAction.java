/*
 * A back-icon list item that, when executed, closes the chooser screen it was built with.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class ChooserBackAction extends BaseListItem {
	private MonographInfoChooserActivity activity;

	public ChooserBackAction(MonographInfoChooserActivity activity){
		super(R.drawable.icon_back);
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}
}
