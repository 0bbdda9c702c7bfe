/*
 * A back-icon list item that closes the multimedia articles screen when executed.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class MultimediaBackAction extends BaseListItem {
	private MultimediaArticlesActivity activity;

	public MultimediaBackAction(MultimediaArticlesActivity activity){
		super(R.drawable.icon_back);
		this.activity = activity;
	}

	@Override
	public void execute() {
		activity.finish();
	}
}
