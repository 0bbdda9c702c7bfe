package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the brand table. The disease id travels under the key "id", not "diseaseId".
 */
final class DiseasePortalActivity$12 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$12(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), BrandResourceListActivity.class);
        intent.putExtra("id", activity.diseaseResource.itemId);
        intent.putExtra("caller", "DiseasePortal");
        intent.putExtra("name", activity.diseaseResource.itemName);
        activity.startActivity(intent);
    }
}
