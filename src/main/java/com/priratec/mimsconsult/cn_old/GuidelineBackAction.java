/*
 * Action-bar home item with the back icon; executing it finishes the guideline references screen
 * it was built for, so the back action leaves that list.
 */
package com.priratec.mimsconsult.cn_old;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

final class GuidelineBackAction extends BaseListItem {

    private GuidelineReferenceActivity_CN_OLD activity;

    public GuidelineBackAction(GuidelineReferenceActivity_CN_OLD activity) {
        super(R.drawable.icon_back);
        this.activity = activity;
    }

    @Override
    public final void execute() {
        activity.finish();
    }
}
