/*
 * Back item using the icon_back drawable. Its execute calls finish on the
 * TreatmentGuidelineOverviewActivity given at construction and does no other work.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class TreatmentGuidelineOverviewBackAction extends BaseListItem {
    private TreatmentGuidelineOverviewActivity activity;

    public TreatmentGuidelineOverviewBackAction(TreatmentGuidelineOverviewActivity treatmentGuidelineOverviewActivity) {
        super(R.drawable.icon_back);
        this.activity = treatmentGuidelineOverviewActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
