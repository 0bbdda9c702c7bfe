/*
 * Requests the multimedia resource list for a DiseasePortalActivity's disease item. doInBackground
 * only queues a runnable on the UI thread and returns null. The runnable gives the activity new
 * session preferences, reads the user profile and runs a PubResourceListTask with the multimedia
 * action.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

final class DiseasePortalMultimediaResourceTask extends AsyncTask {
  final DiseasePortalActivity activity;
  
  DiseasePortalMultimediaResourceTask(DiseasePortalActivity activity)
  {
    super();
    this.activity = activity;
  }

  protected final Object doInBackground(Object[] params)
  {
    activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        DiseasePortalMultimediaResourceTask.this.activity.userPrefs = new com.priratec.mimsconsult.utils.SessionPreferences(activity.getApplicationContext());
        com.priratec.mimsconsult.utils.UserCredentials credentials = DiseasePortalMultimediaResourceTask.this.activity.userPrefs.getUserProfile();
        // This uses the same argument order as the clinical and news requests: email, token,
        // publication version, encoded publication type, item id and "20". Only the action
        // differs.
        new com.priratec.mimsconsult.services.PubResourceListTask(activity, com.priratec.mimsconsult.services.ApiAction.GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA, com.priratec.mimsconsult.services.GuidelineCategory.TREATMENT_GUIDELINE).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", activity.diseaseResource.itemId, "20" });
      }
    });
    return null;
  }
}
