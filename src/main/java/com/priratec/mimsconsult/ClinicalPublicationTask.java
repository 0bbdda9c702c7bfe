/*
 * Requests the clinical-publication resource list for the activity's brand. The background step
 * posts to the UI thread, which rebuilds the session, reads email, token and publication version,
 * and starts the resource-list task with them.
 */
package com.priratec.mimsconsult;

import android.os.AsyncTask;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

final class ClinicalPublicationTask extends AsyncTask {

	final MonographInfoActivity activity;	

	ClinicalPublicationTask(MonographInfoActivity activity){
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {	
		activity.runOnUiThread(new Runnable()
		{
			public final void run()
			{
				// The session is rebuilt on each run and stored on the activity, so the profile
				// read is the one currently saved.
				activity.userSession = new SessionPreferences(activity.getApplicationContext());
				final UserCredentials u = activity.userSession.getUserProfile();		
				//Clinical Publication Resource
				new PubResourceListTask(activity, ApiAction.GET_PUB_RESOURCE_LIST_FOR_CLINICAL, GuidelineCategory.BRAND)
				.execute(new String[]{u.email, u.token, u.pubVersion, "MIMS%20Publication", activity.brandId, "20"});
			}
		});

		return null;
	}

}
