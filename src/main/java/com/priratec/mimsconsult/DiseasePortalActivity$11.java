package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

/**
 * Click handler for the conference highlights table. The target screen is keyed by diseaseId and
 * name.
 */
final class DiseasePortalActivity$11 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$11(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(),
                PubDRCConferenceHighlightActivity.class);
        intent.putExtra("diseaseId", activity.diseaseResource.itemId);
        intent.putExtra("name", activity.diseaseResource.itemName);
        activity.startActivity(intent);
    }
}
