package com.priratec.mimsconsult;

import com.priratec.mimsconsult.services.EntityType;
import com.priratec.mimsconsult.services.PlacementType;

/**
 * Deferred loader that starts the section tasks. Each task reports back through onResult.
 */
final class DiseasePortalActivity$14 implements Runnable {
    private DiseasePortalActivity activity;

    DiseasePortalActivity$14(DiseasePortalActivity diseaseportalactivity) {
        activity = diseaseportalactivity;
    }

    @Override
    public final void run() {

        new DiseasePortalNewsResourceTask(activity).execute();

        new DiseasePortalClinicalResourceTask(activity).execute();

        new DiseasePortalMultimediaResourceTask(activity).execute();

        // Brand resources are requested with the TREATMENT_GUIDELINE entity type and MOBILE_RHS
        // placement.
        new BrandResourceLoadTask(activity, EntityType.TREATMENT_GUIDELINE, PlacementType.MOBILE_RHS).execute();

        new DiseasePortalGuidelineTask(activity).execute();

        new DiseasePortalHighlightTask(activity).execute();
    }
}
