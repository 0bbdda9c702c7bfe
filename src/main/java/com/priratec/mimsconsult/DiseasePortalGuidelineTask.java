/*
 * Requests guideline references for a DiseasePortalActivity's disease resource. The background
 * method only posts a runnable to the UI thread and returns null. The runnable replaces the
 * activity's userPrefs with fresh session preferences, takes the profile credentials and runs a
 * GuidelineTask.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

final class DiseasePortalGuidelineTask extends AsyncTask {
  final DiseasePortalActivity activity;
  
  DiseasePortalGuidelineTask(DiseasePortalActivity activity)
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
        DiseasePortalGuidelineTask.this.activity.userPrefs = new com.priratec.mimsconsult.utils.SessionPreferences(activity.getApplicationContext());
        com.priratec.mimsconsult.utils.UserCredentials credentials = DiseasePortalGuidelineTask.this.activity.userPrefs.getUserProfile();
        // Unlike the resource-list requests, the arguments end with the disease item id and its
        // specialty id, and carry no publication type.
        new com.priratec.mimsconsult.services.GuidelineTask(activity, com.priratec.mimsconsult.services.ApiAction.GET_GUIDELINE_REFERENCES).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, activity.diseaseResource.itemId, activity.diseaseResource.specialtyId });
      }
    });
    return null;
  }
}
