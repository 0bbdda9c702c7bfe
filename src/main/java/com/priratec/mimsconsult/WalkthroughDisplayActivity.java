/*
 * Shows a swipeable walkthrough of four image pages with a circle indicator and a skip button that
 * finishes the activity; the back button is ignored. The page list depends on the screen's
 * smallest width in dp. On every configuration change the list, the adapter and its pages are
 * rebuilt and reattached to the same pager.
 */
package com.priratec.mimsconsult;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public class WalkthroughDisplayActivity extends AbstractActivity {
	private WalkthroughPagerAdapter adapter;
	private PageIndicator indicator; 
	private ViewPager pager;
	private Button skipButton ;
	/**
	 * Smallest width is min(width, height) divided by density. For example, 1080x1920 pixels at
	 * density 3 gives 360 dp, which takes the else branch and locks the screen to portrait. Both
	 * branches add the same four drawables, so only the orientation lock differs.
	 */
	private void loadPageResources() {
		pageResources = new ArrayList<Integer>();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		 
		float scaleFactor = metrics.density;
		 
		float widthDp = widthPixels / scaleFactor;
		float heightDp = heightPixels / scaleFactor;
		float smallestWidth = Math.min(widthDp, heightDp);
		
		if(smallestWidth > 600) {
			
			pageResources.add(R.drawable.walkthrough_android_page1);
			pageResources.add(R.drawable.walkthrough_android_page2);
			pageResources.add(R.drawable.walkthrough_android_page3);
			pageResources.add(R.drawable.walkthrough_android_page4);
			
		} else {
			
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			pageResources.add(R.drawable.walkthrough_android_page1);
			pageResources.add(R.drawable.walkthrough_android_page2);
			pageResources.add(R.drawable.walkthrough_android_page3);
			pageResources.add(R.drawable.walkthrough_android_page4);
			
		}
		
		
		
	}
	/**
	 * This list is replaced by each loadPageResources call, so repeated calls never accumulate
	 * duplicate pages.
	 */
	private ArrayList<Integer> pageResources;
	
	/**
	 * Prevent the back button from dismissing the walkthrough
	 */
	@Override
	public void onBackPressed() {
		//Do nothing.
	}
	/**
	 * A new adapter over the fresh list replaces the old one, while the indicator stays bound to
	 * the same pager.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.loadPageResources();
		adapter = new WalkthroughPagerAdapter(this,
				this.getApplicationContext(),pageResources);
		adapter.loadPages();
		this.pager.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.walktrhough_display_layout);
		// The page list must be built before the adapter is created, because the adapter is given
		// that list.
		this.loadPageResources();
		this.pager = (ViewPager) findViewById(R.id.pager);
		this.adapter = new WalkthroughPagerAdapter(this,
				this.getApplicationContext(),pageResources);
		this.adapter.loadPages();
		this.pager.setAdapter(adapter);
		// The indicator is bound only after the pager has its adapter.
		this.indicator = (CirclePageIndicator) this.findViewById(R.id.indicator);
		this.indicator.setViewPager(this.pager);
		skipButton = (Button) this.findViewById(R.id.btnSkip);
		skipButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
