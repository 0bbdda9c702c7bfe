/*
 * Requests the news resource list for DiseasePortalNewActivity. The background method schedules a
 * UI-thread runnable and returns null without waiting. The runnable gives the activity new session
 * preferences, reads the stored profile and starts a PubResourceListTask with the news action in
 * the treatment guideline category.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseasePortalNewNewsResourceTask extends AsyncTask
{
    final DiseasePortalNewActivity activity;

    DiseasePortalNewNewsResourceTask(DiseasePortalNewActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        this.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                DiseasePortalNewNewsResourceTask.this.activity.userPrefs = new SessionPreferences(DiseasePortalNewNewsResourceTask.this.activity.getApplicationContext());
                UserCredentials credentials = DiseasePortalNewNewsResourceTask.this.activity.userPrefs.getUserProfile();
                // The arguments are email, token, publication version, encoded publication type,
                // diseaseResourceItem.guidelineId and "20", in that order.
                new PubResourceListTask(DiseasePortalNewNewsResourceTask.this.activity, ApiAction.GET_PUB_RESOURCE_LIST_FOR_NEWS, GuidelineCategory.TREATMENT_GUIDELINE).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", DiseasePortalNewNewsResourceTask.this.activity.diseaseResourceItem.guidelineId, "20" });
            }
        });
        return null;
    }
}
