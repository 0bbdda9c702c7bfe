/*
 * Requests the multimedia resource list for DiseasePortalNewActivity. doInBackground only posts a
 * runnable to the UI thread and returns null at once. The runnable builds fresh session
 * preferences into the activity's userPrefs and reads the profile credentials. It then starts a
 * PubResourceListTask with the multimedia action and the treatment guideline category.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseasePortalNewMultimediaResourceTask extends AsyncTask
{
    final DiseasePortalNewActivity activity;

    DiseasePortalNewMultimediaResourceTask(DiseasePortalNewActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        this.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                DiseasePortalNewMultimediaResourceTask.this.activity.userPrefs = new SessionPreferences(DiseasePortalNewMultimediaResourceTask.this.activity.getApplicationContext());
                UserCredentials credentials = DiseasePortalNewMultimediaResourceTask.this.activity.userPrefs.getUserProfile();
                // The id is diseaseResourceItem.guidelineId and goes after email, token, version
                // and the encoded publication type, followed by "20". This matches the new
                // clinical and news tasks except for the action.
                new PubResourceListTask(DiseasePortalNewMultimediaResourceTask.this.activity, ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, GuidelineCategory.TREATMENT_GUIDELINE).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", DiseasePortalNewMultimediaResourceTask.this.activity.diseaseResourceItem.guidelineId, "20" });
            }
        });
        return null;
    }
}
