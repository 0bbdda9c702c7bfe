/*
 * Full-screen ad carousel. A pager adapter is built from the offline image ids and session
 * preferences, its views are populated, and it is attached to a ViewPager. A five-second countdown
 * then reveals a close button that finishes the activity. Back presses are ignored, so the close
 * button is the only way out. Because the base class treats a leave hint from this class
 * differently, leaving here clears the shared session flag.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.viewpagerindicator.CirclePageIndicator;

import in.mimsconsult.mims.com.R;

public class AdsDisplayActivity extends AbstractActivity {
	private ViewPager viewPager;
	private CirclePageIndicator pageIndicator;
	private AdsPagerAdapter adapter;
	ImageView closeButton;
	private SessionPreferences prefs;

	// Back navigation is disabled while the ad is shown
	@Override
	public void onBackPressed() {
		return;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads_display_layout);

		prefs = new SessionPreferences(getApplicationContext());
		new NetworkChecker(getApplicationContext());
		closeButton = (ImageView) findViewById(R.id.imgClose);
		// Show the close button after five seconds
		new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {}
			@Override
			public void onFinish() {
				closeButton.setVisibility(View.VISIBLE);
			}
		}.start();

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		viewPager = (ViewPager) findViewById(R.id.pager);
		// Initialize the adapter
		adapter = new AdsPagerAdapter(AdsDisplayActivity.this, getApplicationContext(), AppConstants.offlineImageIds, prefs);
		// Views are populated before the adapter is set on the pager, so the pager has its pages
		// when it first asks for them.
		adapter.populateViews();
		viewPager.setAdapter(adapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(viewPager);

		int[] imageIds = AppConstants.offlineImageIds;
		// The indicator is bound to the pager but hidden, so page dots never show.
		pageIndicator.setVisibility(View.GONE);
	}
}
