package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the drug info table. The drug search is scoped by both the disease id and the
 * specialty id, with caller "DiseasePortal".
 */
final class DiseasePortalActivity$7 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$7(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), DrugSearchDRCActivity.class);
        intent.putExtra("diseaseId", activity.diseaseResource.itemId);
        intent.putExtra("specialtyId", activity.diseaseResource.specialtyId);
        intent.putExtra("caller", "DiseasePortal");
        intent.putExtra("name", activity.diseaseResource.itemName);
        activity.startActivity(intent);
    }
}
