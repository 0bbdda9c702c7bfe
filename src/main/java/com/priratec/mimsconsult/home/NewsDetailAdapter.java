/*
 * Passes a clinical news activity, a host activity and an item list unchanged to
 * NewsDetailPagerAdapter, adding no behavior of its own.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;

import java.util.ArrayList;

public final class NewsDetailAdapter extends NewsDetailPagerAdapter {

	public NewsDetailAdapter(ClinicalNewsDetailActivity newsActivity, Activity hostActivity, ArrayList items) {
		super(newsActivity, hostActivity,
				items);
	}
}
