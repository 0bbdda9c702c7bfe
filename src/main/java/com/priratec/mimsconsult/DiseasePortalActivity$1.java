package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.mimsconsult.cn_old.DiseaseResourceActivity_CN_OLD;

/**
 * Click handler for the disease resource table. It forwards the same Specialty under the key
 * "disease_resource".
 */
final class DiseasePortalActivity$1 implements View.OnClickListener {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$1(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void onClick(View v) {
        Intent i = new Intent(activity.getApplicationContext(),
                DiseaseResourceActivity_CN_OLD.class);
        i.putExtra("disease_resource", activity.diseaseResource);
        activity.startActivity(i);
    }
}
