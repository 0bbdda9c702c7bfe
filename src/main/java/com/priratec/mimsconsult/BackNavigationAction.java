/*
 * Action-list item with a back icon that, when executed, finishes the address-info activity it was
 * built with.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class BackNavigationAction extends BaseListItem {
	
	private AddressInfoActivity activity;

	
	public  BackNavigationAction(AddressInfoActivity baseActivity) {
		super(R.drawable.icon_back);
		this.activity = baseActivity;
	}
	
	@Override
	public void execute() {
		this.activity.finish();
	}
}
