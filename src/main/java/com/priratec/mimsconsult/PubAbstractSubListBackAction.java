/*
 * Back list item drawn with the back icon; execute closes the owning PubAbstractSubListActivity by
 * calling finish.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class PubAbstractSubListBackAction extends BaseListItem {
	private PubAbstractSubListActivity activity;
	
	public PubAbstractSubListBackAction(PubAbstractSubListActivity act) {
		super(R.drawable.icon_back);
		this.activity = act;
	}
	
	@Override
	public final void execute() {
		this.activity.finish();
	}
}
