package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.mimsconsult.services.GuidelineCategory;

/**
 * Click handler for the news table. It passes the current news and clinical flags to the resource
 * screen.
 */
final class DiseasePortalActivity$10 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$10(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), PubResourceMainLayout.class);
        intent.putExtra("diseaseId", activity.diseaseResource.itemId);
        intent.putExtra("isResourceClinicalExists", activity.clinicalExists);
        intent.putExtra("isResourceNewsExists", activity.newsExists);
        // Always sent as false, whatever specialReportExists holds at click time.
        intent.putExtra("isResourceSpecialReportExists", false);
        intent.putExtra(AbstractActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);
        intent.putExtra("name", activity.diseaseResource.itemName);
        intent.putExtra("caller", "DiseasePortal");
        activity.startActivity(intent);
    }
}
