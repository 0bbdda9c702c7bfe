/*
 * Supplies a back icon for DiseaseResourceListActivity's actions; executing it finishes the
 * activity and then sets a slide transition.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class DiseaseResourceListBackAction extends BaseListItem
{
    private DiseaseResourceListActivity activity;

    public DiseaseResourceListBackAction(DiseaseResourceListActivity activity)
    {
        super(R.drawable.icon_back);
        this.activity = activity;
    }

    @Override
    public final void execute()
    {
        this.activity.finish();
        // This runs right after finish so the exit uses the slide-in-left and slide-out-right
        // animations rather than the default.
        this.activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
