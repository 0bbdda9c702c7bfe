/*
 * Requests the clinical resource list for DiseasePortalNewActivity. doInBackground posts a
 * runnable to the UI thread and returns null without waiting. The runnable replaces the activity's
 * userPrefs with session preferences built from the application context and reads the profile
 * credentials. It then starts a PubResourceListTask for clinical resources in the treatment
 * guideline category.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseasePortalNewClinicalResourceTask extends AsyncTask
{
    final DiseasePortalNewActivity activity;

    DiseasePortalNewClinicalResourceTask(DiseasePortalNewActivity activity)
    {
        this.activity = activity;
    }

    protected final Object doInBackground(Object[] params)
    {
        this.activity.runOnUiThread(new Runnable()
        {
            public final void run()
            {
                DiseasePortalNewClinicalResourceTask.this.activity.userPrefs = new SessionPreferences(DiseasePortalNewClinicalResourceTask.this.activity.getApplicationContext());
                UserCredentials credentials = DiseasePortalNewClinicalResourceTask.this.activity.userPrefs.getUserProfile();
                // Unlike the older portal tasks, the id comes from
                // diseaseResourceItem.guidelineId, not diseaseResource.itemId. The order is email,
                // token, version, encoded publication type, that id and "20".
                new PubResourceListTask(DiseasePortalNewClinicalResourceTask.this.activity, ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, GuidelineCategory.TREATMENT_GUIDELINE).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", DiseasePortalNewClinicalResourceTask.this.activity.diseaseResourceItem.guidelineId, "20" });
            }
        });
        return null;
    }
}
