package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for resource multimedia detail.
 */
public final class ResourceMultimediaListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent News content.
	 */
	public ResourceMultimediaListAdapter(final PubResourceMultimediaDetailActivity activities,
	                                                        final Activity activity,
	        final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the multimedia detail activity.
		super(activities, activity, newsContent);
	}
}
