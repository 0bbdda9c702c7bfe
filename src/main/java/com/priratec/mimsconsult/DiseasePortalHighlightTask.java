/*
 * Requests conference highlights for a DiseasePortalActivity's disease resource. doInBackground
 * hands its work to the UI thread and returns null straight away. There the activity's userPrefs
 * is rebuilt, the stored credentials are read and a ConferenceTask is started.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

final class DiseasePortalHighlightTask extends AsyncTask {
  final DiseasePortalActivity activity;
  
  DiseasePortalHighlightTask(DiseasePortalActivity activity)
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
        DiseasePortalHighlightTask.this.activity.userPrefs = new com.priratec.mimsconsult.utils.SessionPreferences(activity.getApplicationContext());
        com.priratec.mimsconsult.utils.UserCredentials credentials = DiseasePortalHighlightTask.this.activity.userPrefs.getUserProfile();
        // The arguments are email, token, publication version, the encoded publication type and
        // the disease item id.
        new com.priratec.mimsconsult.services.ConferenceTask(activity, com.priratec.mimsconsult.services.ApiAction.GET_PUB_DRC_CONFERENCE_HIGHLIGHT).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, "MIMS%20Publication", activity.diseaseResource.itemId });
      }
    });
    return null;
  }
}
