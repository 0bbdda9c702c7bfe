/*
 * Action-bar home item with the back icon; executing it finishes the disease resource screen that
 * built it, returning to the previous activity.
 */
package com.priratec.mimsconsult.cn_old;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

final class DiseaseBackAction extends BaseListItem {

	private DiseaseResourceActivity_CN_OLD activity;

	public DiseaseBackAction(DiseaseResourceActivity_CN_OLD activity) {
		super(R.drawable.icon_back);
		this.activity = activity;
	}

	@Override
	public final void execute() {
		activity.finish();
	}
}
