package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

/**
 * Adds nothing to NewsDetailPagerAdapter. All paging behaviour is inherited.
 */
public final class DiseaseFocusDetailListAdapter extends NewsDetailPagerAdapter {
	
	/**
	 * Construct an adapter for Disease Focus article objects.
	 * @param activity DiseaseFocusDetailActivity
	 * @param currentActivity the hosting activity
	 * @param list items to be displayed
	 */
	public DiseaseFocusDetailListAdapter(DiseaseFocusDetailActivity activity, 
			Activity currentActivity, ArrayList list) {
		super(activity, currentActivity, list);
	}
}
