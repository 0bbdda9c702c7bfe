/*
 * Requests disease resources for the activity's brand. The background step posts to the UI thread,
 * which reads the saved user profile and starts the disease-resource fetcher with email, token,
 * publication version, brand id and "20".
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DiseaseResourceFetcher;
import com.priratec.mimsconsult.services.ServiceConstants;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class DiseaseResourceTask extends AsyncTask {

	final MonographInfoActivity activity;	

	DiseaseResourceTask(MonographInfoActivity activity){
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {	
		activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				// The session object on the activity is replaced on every run.
				activity.userSession = new SessionPreferences(activity.getApplicationContext());
				final UserCredentials u = activity.userSession.getUserProfile();		
				//Disease Resource
				new DiseaseResourceFetcher(activity, ApiAction.GET_DISEASE_RESOURCE, ServiceConstants.BRAND)
				.execute(new String[]{u.email, u.token, u.pubVersion, activity.brandId, "20"});
			}
		});

		return null;
	}

}
