/*
 * Shows one full-screen ad image inside a WebView and lets the user dismiss it or follow it.
 * onCreate reads the image path, ad id, placement type, ad package, caller and the ad's Monograph
 * from intent extras, then builds a small HTML page around the image. The close button finishes
 * the activity, while the open button and a tap on the WebView without dragging both call
 * trackClickAndClose. That method records a click and opens the product's monograph when the
 * Monograph has a product name, and finishes in every case.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class FullAdsActivity extends AbstractActivity implements ServiceCallback {
	/**
	 * Set from extras in onCreate and read by trackClickAndClose; ads and adsPackage must be
	 * non-null by then.
	 */
	private Monograph ads;
	private String caller;

	private AdvertisementPackage adsPackage;
	private String adsId;
	private String placementType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fullads_layout);
		final WebView view = (WebView) findViewById(R.id.full_screen_ads_webpage);
		Intent intent = getIntent();
		String url = intent.getStringExtra("resourcePath");
		adsId = intent.getStringExtra("adsID");
		placementType = intent.getStringExtra("adsPlacementType");

		adsPackage = (AdvertisementPackage) intent.getSerializableExtra("adsPackage");

		caller = intent.getStringExtra("caller");

		ads = (Monograph) intent.getSerializableExtra("currentAdsMonograph");

		RelativeLayout fullscreenAds = (RelativeLayout) findViewById(R.id.full_screen_ads_layout);

		fullscreenAds.setVisibility(View.VISIBLE);

		view.getSettings().setAllowFileAccess(true);

		view.getSettings().setJavaScriptEnabled(true);

		view.getSettings().setBuiltInZoomControls(true);

		// Hides the on-screen zoom buttons while keeping the pinch zoom enabled above. Honeycomb
		// and later have setDisplayZoomControls. Older versions reach the ZoomButtonsController by
		// reflection and hide its container, and any reflection failure is only printed, leaving
		// the buttons visible.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new Runnable() {
				private final WebView webView = view;

				@Override
				public void run() {
					webView.getSettings().setDisplayZoomControls(false);
				}
			}.run();
		} else {
			try {
				Method method = view.getClass().getMethod("getZoomButtonsController");

				ZoomButtonsController zoomController = (ZoomButtonsController) method.invoke(view, null);

				zoomController.getContainer().setVisibility(View.GONE);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		view.getSettings().setLoadWithOverviewMode(true);

		view.getSettings().setUseWideViewPort(true);

		view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		view.setScrollbarFadingEnabled(false);

		// The image URL is HTML-encoded so a quote in it cannot end the src attribute. Zepto
		// stretches the image to full width 300 ms after the document is ready.
		String summary = "<html><head></head><script src=\"js/zepto.js\" type=\"text/javascript\"></script><body>"

				// Zepto
				+ "<script>$(document).ready(function(){ "
				+ "window.setTimeout(\"$('#pImage').css('width','100%');\",300);  }"
				+ ");</script>"

				+ "<table height=\"100%\" width=\"100%\"><tr><td valign=\"middle\" >" + "<img   id=\"pImage\" width=\"100%\" src=\""

				+ TextUtils.htmlEncode(String.valueOf(url)) + "\">" + "</td></tr></table>></body></html>";
		// The asset base URL lets the relative js/zepto.js script load from the app's assets
		// folder.
		view.loadDataWithBaseURL("file:///android_asset/", summary, "text/html", "utf-8", null);
		// After the page finishes loading, the image is shown after a further 300 ms delay.
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				view.loadUrl("javascript:window.setTimeout(\"$('#pImage').show();\",300);");
			}
		});

		ImageView closeFullAds = (ImageView) findViewById(R.id.full_screen_ads_close);
		closeFullAds.setOnClickListener(new View.OnClickListener() {
			private final FullAdsActivity activity = FullAdsActivity.this;

			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});

		ImageView openAds = (ImageView) findViewById(R.id.full_screen_ads_open);
		openAds.setOnClickListener(new View.OnClickListener() {
			private final FullAdsActivity activity = FullAdsActivity.this;

			@Override
			public void onClick(View view) {
				this.activity.trackClickAndClose();
			}
		});

		WebView adsWebView = (WebView) findViewById(R.id.full_screen_ads_webpage);
		adsWebView.setOnTouchListener(new View.OnTouchListener() {
			private final FullAdsActivity activity = FullAdsActivity.this;
			private boolean moved;
			private float downX;
			private float downY;
			// 20 dp converted to pixels: at density 2.0 a finger must travel 40 px before the
			// touch counts as a drag.
			private final float touchSlop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F,
					this.activity.getResources().getDisplayMetrics());

			@Override
			public final boolean onTouch(View view, MotionEvent event) {
				// DOWN records the start point, MOVE beyond the slop on either axis marks a drag,
				// and UP without a drag counts as a tap on the ad.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					moved = false;
					downX = event.getX();
					downY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (!moved) {
						activity.trackClickAndClose();
					}
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (Math.abs(event.getX() - this.downX) > this.touchSlop) {
						this.moved = true;
					} else if (Math.abs(event.getY() - this.downY) > this.touchSlop) {
						this.moved = true;
					}
					break;
				}
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// zooms.
				return false;
			}
		});
	}

	/**
	 * Hides the ad layout first. Tracking and navigation happen only when the Monograph has a
	 * product name, and finish runs either way.
	 */
	final void trackClickAndClose() {
		RelativeLayout fullscreenAds = (RelativeLayout) findViewById(R.id.full_screen_ads_layout);
		fullscreenAds.setVisibility(View.GONE);

		if (ads.productName != null) {
			AdManager adsHelper = new AdManager(this, null);
			SessionPreferences userPrefs3 = new SessionPreferences(this);
			UserCredentials user = userPrefs3.getUserProfile();
			AdTrackingTask adTrackingTask = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);

			// Argument order: ad id, order id, package type, placement type, event "click", user
			// e-mail.
			adTrackingTask.execute(new String[] { this.adsId, this.adsPackage.advertisementOrderId,
					this.adsPackage.packageType, this.placementType, "click", user.email });

			ActivityLauncher.startMonographActivity(this, ads.productName, ads.productType, ads.brandName, "", caller, true);

		}
		finish();

	}

	/**
	 * Required by ServiceCallback; the body is empty, so any result delivered here is ignored.
	 */
	@Override
	public void onResult(HashMap<String, String> result, ApiAction type) {

	}
}
