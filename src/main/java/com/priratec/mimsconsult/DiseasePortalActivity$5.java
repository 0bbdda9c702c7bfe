package com.priratec.mimsconsult;

import android.view.View;
import android.widget.LinearLayout;

import in.mimsconsult.mims.com.R;

/**
 * Posted with runOnUiThread after brand items are cached. It only ever shows the table and never
 * hides it.
 */
final class DiseasePortalActivity$5 implements Runnable {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$5(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void run() {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.brandResourceTable);
        list.setVisibility(View.VISIBLE);
    }

}
