package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for resource news detail.
 */
public final class ResourceNewsListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent News content.
	 */
	public ResourceNewsListAdapter(final PubResourceNewsDetailActivity activities,
	                                                        final Activity activity,
	        final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the resource news activity.
		super(activities, activity, newsContent);
	}
}
