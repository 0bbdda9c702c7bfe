/*
 * Back item for the topic detail screen: it hides any custom view and stops loading in every web
 * view of the activity, then finishes the activity and runs its back transition.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class BackAction extends BaseListItem {
	
	private BaseNotificationTopicDetailActivity activity;
	
	public BackAction(BaseNotificationTopicDetailActivity activity) {
		super(R.drawable.icon_back);
		this.activity = activity;
	}
	
	@Override
	public final void execute() {
		for (int i = 0; i < activity.webViews.size(); ++i) {
			activity.webViews.get(i).hideCustomView();
			activity.webViews.get(i).stopLoading();
		}
		activity.finish();
		activity.transitionBack();
	}
}
