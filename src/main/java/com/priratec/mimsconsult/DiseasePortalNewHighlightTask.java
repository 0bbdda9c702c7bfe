/*
 * Requests conference highlights for DiseasePortalNewActivity. doInBackground posts the work to
 * the UI thread and returns null. There the activity's userPrefs is rebuilt from the application
 * context, the profile credentials are read and a ConferenceTask is started.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ConferenceTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseasePortalNewHighlightTask extends AsyncTask
{
    final DiseasePortalNewActivity activity;

    DiseasePortalNewHighlightTask(DiseasePortalNewActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        this.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                DiseasePortalNewHighlightTask.this.activity.userPrefs = new SessionPreferences(DiseasePortalNewHighlightTask.this.activity.getApplicationContext());
                UserCredentials credentials = DiseasePortalNewHighlightTask.this.activity.userPrefs.getUserProfile();
                // The disease id comes from diseaseResourceItem.guidelineId and follows email,
                // token, publication version and the encoded publication type.
                new ConferenceTask(DiseasePortalNewHighlightTask.this.activity, com.priratec.mimsconsult.services.ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", DiseasePortalNewHighlightTask.this.activity.diseaseResourceItem.guidelineId });
            }
        });
        return null;
    }
}
