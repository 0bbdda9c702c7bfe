/*
 * Overrides the banner handling of GuidelinesActivity. showAd asks AdManager for ad slots and
 * stops if there is no banner. Otherwise it loads the banner image, pins the ad layout to the
 * bottom with matching padding on the content, and may send a view event. A banner tap opens the
 * full-screen ad when a full ad slot exists, and otherwise opens the banner product's monograph
 * directly.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

public class GuidelineActivityInMonograph extends GuidelinesActivity {
	@Override
	public final void showAd(final AdvertisementPackage advertisementPackage) {
		ImageView bannerImage = (ImageView) this.findViewById(R.id.ads_image);
		final AdManager adsHelper = new AdManager(this, advertisementPackage);
		final AdSlots adSlots = adsHelper.buildSlots();
		// With no banner slot, nothing is shown, tracked or made clickable.
		if (adSlots.bannerAd == null) {
			return;
		}
		// Loads the banner image asynchronously from the banner's resource path.
		ImageLoadTask imageLoadAsync = new ImageLoadTask(bannerImage);
		imageLoadAsync.execute(new String[] { adSlots.bannerAd.resourcePath });
		bannerImage.setOnClickListener(new View.OnClickListener() {
			private final GuidelineActivityInMonograph monograph = GuidelineActivityInMonograph.this;
			private final AdSlots content = adSlots;
			private final AdManager adsManager = adsHelper;
			private final AdvertisementPackage adsPackage = advertisementPackage;

			@Override
			public final void onClick(View view) {
				// Without a full ad, the tap goes straight to the banner product's monograph and
				// finishes the activity held as the AdManager's context. With a full ad, the full
				// ad's Monograph becomes selectedProduct and is passed to the full-screen ad
				// launch together with the package, ad value, ad name and image path.
				if (this.content.fullAd == null) {
					Monograph uom2 = this.content.bannerAd.monograph;
					ActivityLauncher.startMonographActivity(this.monograph, uom2.productName, uom2.productType, uom2.brandName, uom2.brandName,
							"Guideline", true);
					((Activity) this.adsManager.context).finish();
					this.monograph.selectedProduct = this.content.bannerAd.monograph;
				} else {
					this.monograph.selectedProduct = this.content.fullAd.monograph;
					ActivityLauncher.startFullAdsActivity(this.monograph, this.adsPackage,
							this.monograph.selectedProduct, this.content.adValue, this.content.adName, this.content.fullAd.resourcePath, "Guideline");

				}
			}
		});
		// Converts the banner height from dp to pixels, e.g. 50 dp at density 2.0 gives 100 px. It
		// is used both as the ad layout's top margin and as boxview_layout's bottom padding, so
		// the bottom-aligned banner does not cover the content.
		float bannerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSlots.bannerHeight, this.getResources().getDisplayMetrics());
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		android.widget.RelativeLayout.LayoutParams adsLayoutParams = (android.widget.RelativeLayout.LayoutParams) adsLayout.getLayoutParams();
		adsLayoutParams.setMargins(0, (int) bannerHeight, 0, 0);
		adsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		RelativeLayout boxview_layout = (RelativeLayout) findViewById(R.id.boxview_layout);
		boxview_layout.setPadding(0, 0, 0, (int) bannerHeight);
		adsLayout.setLayoutParams(adsLayoutParams);

		adsLayout.setVisibility(View.VISIBLE);
		// Replaces the inherited userPrefs3 on each call and reads the user's e-mail for tracking.
		userPrefs3 = new SessionPreferences(this);
		UserCredentials user = this.userPrefs3.getUserProfile();
		AdTrackingTask adTrackingTask = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);

		// A view event is sent only when tryAddAdTag accepts this order id; when it returns false,
		// nothing is recorded. The argument order matches the click event in FullAdsActivity, with
		// adValue and adName in the ad id and placement slots.
		if (adsHelper.tryAddAdTag(advertisementPackage.advertisementOrderId))
		{
			adTrackingTask.execute(new String[] { adSlots.adValue, advertisementPackage.advertisementOrderId,
					advertisementPackage.packageType, adSlots.adName, "view", user.email });
		} else {
		}
	}

}
