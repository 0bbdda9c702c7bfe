/*
 * List item with the icon_back drawable. Its execute calls cleanup on the held BaseDrugSearch and
 * then finishes that activity, so cleanup always comes first.
 */
package com.priratec.mimsconsult;

import com.priratec.mimsconsult.utils.BaseListItem;

import in.mimsconsult.mims.com.R;

final class BaseDrugSearchBackAction extends BaseListItem {
    private BaseDrugSearch activity;

    public BaseDrugSearchBackAction(BaseDrugSearch baseDrugSearch) {
        super(R.drawable.icon_back);
        this.activity = baseDrugSearch;
    }

    @Override
    public final void execute() {
        this.activity.cleanup();
        this.activity.finish();
    }
}
