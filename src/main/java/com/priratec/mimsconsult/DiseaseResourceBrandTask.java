package com.priratec.mimsconsult;

import android.os.AsyncTask;

/**
 * Starts the brand resource list request for one page, given as offset and limit.
 */
final class DiseaseResourceBrandTask extends AsyncTask {
  int limit;
  int offset;
  final DiseasePortalNewActivity activity;
  
  public DiseaseResourceBrandTask(DiseasePortalNewActivity paramDiseasePortalNewActivity, int paramInt1, int paramInt2)
  {
    super();
    this.activity = paramDiseasePortalNewActivity;
    // offset and limit are fixed here and read later, when the runnable runs.
    this.offset = paramInt1;
    this.limit = paramInt2;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // AsyncTask.execute must be called on the main thread, so the request is launched from there.
    this.activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        DiseaseResourceBrandTask.this.activity.userPrefs = new com.priratec.mimsconsult.utils.SessionPreferences(DiseaseResourceBrandTask.this.activity.getApplicationContext());
        com.priratec.mimsconsult.utils.UserCredentials localUserCredentials = DiseaseResourceBrandTask.this.activity.userPrefs.getUserProfile();
        new com.priratec.mimsconsult.services.TopicListTask2(DiseaseResourceBrandTask.this.activity, com.priratec.mimsconsult.services.ApiAction.GET_BRAND_RESOURCE_LIST, DiseaseResourceBrandTask.this.offset, DiseaseResourceBrandTask.this.limit).execute(new String[] { localUserCredentials.email, localUserCredentials.token, localUserCredentials.pubVersion, DiseaseResourceBrandTask.this.activity.diseaseResourceItem.guidelineId });
      }
    });
    return null;
  }
}
