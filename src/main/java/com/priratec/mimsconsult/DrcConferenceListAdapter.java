package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for DRC conference list.
 */
public final class DrcConferenceListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param content News content.
	 */
	public DrcConferenceListAdapter(
	        final PubDRCConferenceDetailActivity activities,
	        final Activity activity,	        
	        final ArrayList content) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner
		// type.
		super(activities, activity, content);
	}
}
