/*
 * Supplies a back icon for DiseaseResourceActivity's actions; executing it finishes that activity
 * without a custom transition.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class DiseaseResourceBackAction extends BaseListItem
{
    private DiseaseResourceActivity activity;

    public DiseaseResourceBackAction(DiseaseResourceActivity activity)
    {
        super(R.drawable.icon_back);
        this.activity = activity;
    }

    @Override
    public final void execute()
    {
        this.activity.finish();
    }
}
