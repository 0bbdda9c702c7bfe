/*
 * Requests one page of brand resources for DiseasePortalNewActivity, using the offset and limit
 * given at construction. doInBackground only posts a UI-thread runnable and returns null. The
 * runnable rebuilds the activity's userPrefs, reads the credentials and starts a TopicListTask2
 * with those paging values.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

final class DiseaseResourceBrandTask extends AsyncTask {
  int limit;
  int offset;
  final DiseasePortalNewActivity activity;
  
  public DiseaseResourceBrandTask(DiseasePortalNewActivity activity, int offset, int limit)
  {
    super();
    this.activity = activity;
    this.offset = offset;
    this.limit = limit;
  }

  protected final Object doInBackground(Object[] params)
  {
    this.activity.runOnUiThread(new Runnable()
    {
      public final void run()
      {
        DiseaseResourceBrandTask.this.activity.userPrefs = new com.priratec.mimsconsult.utils.SessionPreferences(DiseaseResourceBrandTask.this.activity.getApplicationContext());
        com.priratec.mimsconsult.utils.UserCredentials credentials = DiseaseResourceBrandTask.this.activity.userPrefs.getUserProfile();
        // The string arguments carry the credentials, the version and
        // diseaseResourceItem.guidelineId. Offset and limit travel through the constructor
        // instead.
        new com.priratec.mimsconsult.services.TopicListTask2(DiseaseResourceBrandTask.this.activity, com.priratec.mimsconsult.services.ApiAction.GET_BRAND_RESOURCE_LIST, DiseaseResourceBrandTask.this.offset, DiseaseResourceBrandTask.this.limit).execute(new String[] { credentials.email, credentials.token, credentials.pubVersion, DiseaseResourceBrandTask.this.activity.diseaseResourceItem.guidelineId });
      }
    });
    return null;
  }
}
