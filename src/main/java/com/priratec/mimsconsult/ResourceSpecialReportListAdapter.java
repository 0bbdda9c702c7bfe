package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for resource special report detail.
 */
public final class ResourceSpecialReportListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent News content.
	 */
	public ResourceSpecialReportListAdapter(final PubResourceSpecialReportDetailActivity activities,
	                                                        final Activity activity,
	        final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the special report detail activity.
		super(activities, activity, newsContent);
	}
}
