package com.priratec.mimsconsult;

import android.os.Bundle;

import com.google.android.gms.ads.Correlator;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.priratec.mimsconsult.home.BaseAppCompatActivity;

import in.mimsconsult.mims.com.R;

/**
 * Loads three ads on one layout with a shared correlator, so the ad server treats them as a single
 * page view.
 */
public class TestActivity extends BaseAppCompatActivity {
	
	/** The publisher ad view to be shown on the layout **/
	private PublisherAdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_native_style_dfp_layout);
	
		/**Correlator is to request multiple ads on page at same time**/
		Correlator correlator = new Correlator();
	
		// findViewById needs setContentView to have run first. Otherwise these views would be
		// null.
		adView = (PublisherAdView) findViewById(R.id.fluid_view);
		/** Perform DFP ad request. */
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		// The correlator is set before loadAd so this request carries it.
		adView.setCorrelator(correlator);
		adView.loadAd(adRequest);

		/**Add event listener for app events sent by the ad**/
		
		adView.setAppEventListener(new AppEventListener() {

			@Override
			public void onAppEvent(String name, String info) {
	
			}
		});
	
	
		/** Add the Remaining Ads to be correlated**/
		
		PublisherAdView secondAdView = (PublisherAdView) findViewById(R.id.fluid_view1);
		/** Perform DFP ad request. */
		adRequest = new PublisherAdRequest.Builder().build();
		// This view reuses the same correlator, so its request is grouped with the first. Each
		// view still gets its own freshly built request.
		secondAdView.setCorrelator(correlator);
		secondAdView.loadAd(adRequest);
	
		PublisherAdView thirdAdView = (PublisherAdView) findViewById(R.id.fluid_view2);
		/** Perform DFP ad request. */
		adRequest = new PublisherAdRequest.Builder().build();
		// The third view joins the same correlated group as the first two.
		thirdAdView.setCorrelator(correlator);
		thirdAdView.loadAd(adRequest);
		
		
	}

	
}
