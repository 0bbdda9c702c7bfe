package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for resource clinical list.
 */
public final class ResourceClinicalListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent News content.
	 */
	public ResourceClinicalListAdapter(final PubResourceClinicalDetailActivity activities,
	                                                        final Activity activity,
	        final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the clinical detail activity.
		super(activities, activity, newsContent);
	}
}
