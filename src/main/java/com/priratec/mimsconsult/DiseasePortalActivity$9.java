package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.mimsconsult.services.GuidelineCategory;

/**
 * Click handler for the multimedia table. The disease id travels under "id", and the entity type
 * is always TREATMENT_GUIDELINE.
 */
final class DiseasePortalActivity$9 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$9(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), PubResourceMultimediaListActivity.class);
        intent.putExtra("id", activity.diseaseResource.itemId);
        intent.putExtra(AbstractActivity.ENTITY_TYPE_KEY, GuidelineCategory.TREATMENT_GUIDELINE);
        intent.putExtra("caller", "DiseasePortal");
        intent.putExtra("name", activity.diseaseResource.itemName);
        activity.startActivity(intent);
    }
}
