package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.mimsconsult.cn_old.GuidelineReferenceActivity_CN_OLD;

/**
 * Click handler for the guideline reference table. It passes the disease and specialty ids with
 * the name, but no caller extra.
 */
final class DiseasePortalActivity$8 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$8(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                GuidelineReferenceActivity_CN_OLD.class);
        intent.putExtra("diseaseId", activity.diseaseResource.itemId);
        intent.putExtra("specialtyId", activity.diseaseResource.specialtyId);
        intent.putExtra("name", activity.diseaseResource.itemName);
        activity.startActivity(intent);
    }
}
