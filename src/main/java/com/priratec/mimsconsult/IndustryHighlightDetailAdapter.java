package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adapter for industry highlight detail.
 */
public final class IndustryHighlightDetailAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Constructor.
	 * @param activities Mapping of activities.
	 * @param activity Hosting activity.
	 * @param newsContent All of the news.
	 */
	public IndustryHighlightDetailAdapter(final PubIndustryHighlightDetailActivity activities,
											final Activity activity, final ArrayList newsContent) {
		// Paging comes entirely from NewsDetailPagerAdapter; this subclass only fixes the owner to
		// the industry highlight activity.
		super(activities, activity, newsContent);
	}
}
