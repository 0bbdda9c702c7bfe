/*
 * Back list item drawn with the back icon; execute closes the owning MultimediaListActivity by
 * calling finish.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class MultimediaListBackAction extends BaseListItem{
	private MultimediaListActivity activity;
	
	public MultimediaListBackAction(MultimediaListActivity act) {
		super(R.drawable.icon_back);
		this.activity = act;
	}
	
	@Override
	public final void execute() {
		activity.finish();
	}
}
