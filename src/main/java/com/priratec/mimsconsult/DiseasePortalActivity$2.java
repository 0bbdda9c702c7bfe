package com.priratec.mimsconsult;

/**
 * Runnable with an empty body. Running it has no effect, and the activity argument is not stored.
 */
final class DiseasePortalActivity$2 implements Runnable {

    DiseasePortalActivity$2(DiseasePortalActivity diseaseportalactivity) {
    }

    @Override
    public final void run() {
    }

}
