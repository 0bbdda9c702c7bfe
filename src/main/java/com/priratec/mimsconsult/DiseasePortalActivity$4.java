package com.priratec.mimsconsult;

import android.view.View;
import android.widget.LinearLayout;

import in.mimsconsult.mims.com.R;

/**
 * Posted with runOnUiThread after multimedia items are cached. It only ever shows the table and
 * never hides it.
 */
final class DiseasePortalActivity$4 implements Runnable {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$4(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void run() {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.multimediaResourceTable);
        list.setVisibility(View.VISIBLE);
    }

}
