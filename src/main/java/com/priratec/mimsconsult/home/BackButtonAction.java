/*
 * List action that, when run, hides any custom view and stops loading in each of the detail
 * activity's web views, then finishes the activity and runs its back transition.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

public final class BackButtonAction extends BaseListItem {

    private PubAbstractTopicDetailActivityNew activity;

    public BackButtonAction(PubAbstractTopicDetailActivityNew activity) {
        super(R.drawable.icon_back);

        this.activity = activity;
    }

    @Override
    public final void execute() {
        // Stopping every web view first means no page keeps loading or stays full screen while the
        // activity closes.
        for (int i = 0; i < activity.webViews.size(); i++) {
            activity.webViews.get(i).hideCustomView();
            activity.webViews.get(i).stopLoading();
        }

        activity.finish();
        activity.transitionBack();
    }
}
