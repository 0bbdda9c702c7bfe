/*
 * Back item using the icon_back drawable. Its execute calls finish on the
 * TreatmentGuidelineGroupSectionActivity passed to the constructor and does nothing else.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class TreatmentGuidelineGroupSectionBackAction extends BaseListItem {
    private TreatmentGuidelineGroupSectionActivity activity;

    public TreatmentGuidelineGroupSectionBackAction(TreatmentGuidelineGroupSectionActivity treatmentGuidelineGroupSectionActivity) {
        super(R.drawable.icon_back);
        this.activity = treatmentGuidelineGroupSectionActivity;
    }

    @Override
    public final void execute() {
        this.activity.finish();
    }
}
