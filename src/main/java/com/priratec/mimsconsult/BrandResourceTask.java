/*
 * Starts a paged brand-resource list request for a monograph screen. The background step only
 * posts work back to the UI thread, which reads the saved user profile and launches the request
 * task with the page and page size given at construction.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.TopicListTask2;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class BrandResourceTask extends AsyncTask
{
	final MonographInfoActivity activity;
	int page;
	int pageSize;

	public BrandResourceTask(MonographInfoActivity activity, int page, int pageSize){
		this.activity = activity;
		this.page = page;
		this.pageSize = pageSize;
	}

	@Override
	protected final Object doInBackground(Object[] params) {		
		// The request task is created and executed on the UI thread because an AsyncTask must be
		// started there; this background call returns null at once.
		activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				activity.userSession = new SessionPreferences(activity.getApplicationContext());
				final UserCredentials u = activity.userSession.getUserProfile();						
				new TopicListTask2(activity,  ApiAction.GET_BRAND_RESOURCE_LIST, page, pageSize).execute(new String[]{
						u.email, u.token, u.pubVersion, activity.brandId});
			}
		});		
		return null;
	}

}
