package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter used by pub conference list activity.
 */
public final class PubConferenceListAdapter extends NewsDetailPagerAdapter {

	/**
	 * Constructor.
	 * 
	 * @param activities
	 *            Mapping of activities.
	 * @param activity
	 *            Hosting activity.
	 * @param content
	 *            Topic list content.
	 */
	public PubConferenceListAdapter(
	        final PubConferenceDetailActivity activities,
	        final Activity activity, 
	        final ArrayList content) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the conference detail activity.
		super(activities, activity, content);
	}
}
