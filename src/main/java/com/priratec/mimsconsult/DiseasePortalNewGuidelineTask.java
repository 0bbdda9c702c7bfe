/*
 * Requests guideline references for DiseasePortalNewActivity. Its background method only schedules
 * a UI-thread runnable and returns null. The runnable refreshes the activity's userPrefs from the
 * application context, reads the stored credentials and runs a GuidelineTask.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseasePortalNewGuidelineTask extends AsyncTask
{
    final DiseasePortalNewActivity activity;

    DiseasePortalNewGuidelineTask(DiseasePortalNewActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        this.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                DiseasePortalNewGuidelineTask.this.activity.userPrefs = new SessionPreferences(DiseasePortalNewGuidelineTask.this.activity.getApplicationContext());
                UserCredentials credentials = DiseasePortalNewGuidelineTask.this.activity.userPrefs.getUserProfile();
                // Only four arguments are passed here: email, token, version and the disease
                // resource's safe URL. DiseasePortalGuidelineTask passes the item and specialty
                // ids instead of the URL.
                new GuidelineTask(DiseasePortalNewGuidelineTask.this.activity, ApiAction.GET_GUIDELINE_REFERENCES).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, DiseasePortalNewGuidelineTask.this.activity.diseaseResource.safeUrl });
            }
        });
        return null;
    }
}
