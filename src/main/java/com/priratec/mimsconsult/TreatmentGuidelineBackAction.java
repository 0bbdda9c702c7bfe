/*
 * Back item using the icon_back drawable. Its execute only calls finish on the
 * TreatmentGuidelineActivity it was built with.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class TreatmentGuidelineBackAction extends BaseListItem {
    private TreatmentGuidelineActivity activity;

    public TreatmentGuidelineBackAction(TreatmentGuidelineActivity treatmentGuidelineActivity) {
        super(R.drawable.icon_back);
        this.activity = treatmentGuidelineActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
