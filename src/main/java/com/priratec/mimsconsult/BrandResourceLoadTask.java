package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.TopicListTask2;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

/**
 * Loads one page of brand resources for the disease portal.
 */
final class BrandResourceLoadTask extends AsyncTask {

	/**
	 * This task creates and runs a new TopicListTask2 
	 * <code>GET_BRAND_RESOURCE_LIST</code> service when execute is issued.
	 * @param activity Disease Portal activity
	 * @param pageIndex first paging value passed to the service
	 * @param pageSize second paging value passed to the service
	 */
	public BrandResourceLoadTask(DiseasePortalActivity activity, int pageIndex,
			int pageSize) {
		portal = activity;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}
	
	
	/**
	 * Get credential and call the TopicListTask2 task on the UI thread. 
	 */
	@Override
	protected final Object doInBackground(Object[] args) {
		
		// Nothing is loaded on the background thread. This only posts a runnable and returns null
		// at once. The nested task is started from the UI thread, where AsyncTask.execute is
		// expected to be called.
		portal.runOnUiThread(new Runnable() {
			public void run() {
				// Preferences and credentials are read fresh on every run, and the portal's
				// sessionPreferences field is replaced.
				portal.userPrefs = new SessionPreferences(portal.getApplicationContext());
				UserCredentials credentials = portal.userPrefs.getUserProfile();
				
				// The arguments go in this order: user id, session token, device token, resource
				// key. Paging uses the values given to the constructor.
				new TopicListTask2(portal, ApiAction.GET_BRAND_RESOURCE_LIST,
						pageIndex, pageSize).execute(
								new String[]{
									credentials.email,
									credentials.token,
									credentials.pubVersion,
									portal.diseaseResource.itemId});
			}
		});
		
		return null;
	}

	int pageIndex;
	
	int pageSize;
	
	final DiseasePortalActivity portal;
}
