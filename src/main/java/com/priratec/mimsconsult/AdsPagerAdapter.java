/*
 * Shows one inflated image page per drawable resource id in a ViewPager. populateViews builds
 * every page once and stores it in pageViews, which getCount and instantiateItem then read.
 * populateViews must therefore run before the pager first asks for pages, because getCount reports
 * zero while the list is empty. Clicking an image hands a fixed target string and
 * SearchFlags.FIRST to an AccountActionListener.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

final class AdsPagerAdapter extends PagerAdapter {
	private AdsDisplayActivity activity;
	private Context context;
	private int[] imageResIds;
	private ArrayList<View> pageViews;
	
	public AdsPagerAdapter(AdsDisplayActivity act, Context context, int[] imageResIds, SessionPreferences sessionPortion) {
		super();
		this.activity = act;
		this.context = context;
		this.imageResIds = imageResIds;
		this.pageViews = new ArrayList<View>();
	}
	
	
	/**
	 * Builds one page per resource id in array order, so page i shows imageResIds[i]. A null or
	 * empty array leaves no pages. A second call appends another full set, because the list is
	 * never cleared.
	 */
	public final void populateViews() {
		if(this.imageResIds != null && this.imageResIds.length > 0) {
			for (final int imageResId : this.imageResIds) {
				View imageView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ads_item_layout, null);
				ImageView imgAds = (ImageView) imageView.findViewById(R.id.imgAds);
				imgAds.setImageResource(imageResId);
				
				imgAds.setOnClickListener(new AccountActionListener(activity.getApplicationContext(), "http://www.drugguide.example", SearchFlags.FIRST));
				
				this.pageViews.add(imageView);
			}
		}
	}
	
	
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public final int getCount() {
		return (this.pageViews != null && this.pageViews.size() > 0 ? this.pageViews.size() : 0);
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		// Hands back the same stored view each time. Because of this, isViewFromObject can compare
		// by identity, and a page removed in destroyItem can be added again later.
		View v = this.pageViews.get(position);
		((ViewPager) container).addView(v, 0);
		return v;
	}

	@Override
	public final boolean isViewFromObject(View v, Object obj) {
		return v == (View) obj;
	}
	
	@Override
	public final Parcelable saveState() {
		// Returning null means the pager restores no adapter state after a configuration change.
		return null;
	}
	
	
}
