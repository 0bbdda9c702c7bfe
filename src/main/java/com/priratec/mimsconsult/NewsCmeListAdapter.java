package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for CME news list detail.
 */
public final class NewsCmeListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent News content.
	 */
	public NewsCmeListAdapter(final PubNewsCMEDetailActivity activities,
	                                                        final Activity activity,
	        final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the CME detail activity.
		super(activities, activity, newsContent);
	}
}
