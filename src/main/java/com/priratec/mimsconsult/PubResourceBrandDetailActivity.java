/*
 * Shows one brand resource article as HTML in a custom WebView, built from a Mustache template in
 * the assets. prepareTemplateData makes the article's asset list ready for the template: it fills
 * in missing URLs, adds the user's credentials to the source links and sorts the assets by display
 * order. onCreate renders the page, exposes the same data to the page's JavaScript as "Android",
 * and adds a banner ad keyed by the article. Pausing blanks the page, and resuming after a pause
 * restarts the activity with the same intent, so the page is always rebuilt rather than resumed.
 */
package com.priratec.mimsconsult;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PubResourceBrandDetailActivity extends AbstractActivity {

	/**
	 * Shared counter that supplies view ids on platforms older than JELLY_BEAN_MR1.
	 */
	private static final AtomicInteger nextViewId = new AtomicInteger(1);
	private int viewId = 0;
	private BrandDetailHtml5View webView;
	/**
	 * Set in onPause and checked in onResume to detect a return to this screen.
	 */
	private boolean paused = false;
	private News brandNews;

	/**
	 * Changes the maps inside post directly. Each asset map's DigitalAsset entry is updated, and
	 * the mapping list is replaced by a sorted list of the same maps.
	 */
	private HashMap<String, Object> prepareTemplateData(
			HashMap<String, Object> post) {

		// append credentials to asset source URLs and sort the assets by display order
		ArrayList<HashMap<String, Object>> attachmentList = (ArrayList<HashMap<String, Object>>) post
				.get("TopicDigitalAssetMappings");

		ArrayList<HashMap<String, Object>> sortedAssetList = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> videoAsset = new HashMap<String, Object>();

		if (attachmentList != null) {

			for (int i = 0; i < attachmentList.size(); i++) {
				HashMap<String, Object> assetObject = attachmentList
						.get(i);
				HashMap<String, Object> asset = (HashMap<String, Object>) attachmentList
						.get(i).get("DigitalAsset");

				// Null URLs become "". The compiler is set with emptyStringIsFalse, so these count
				// as false sections in the template instead of failing lookups.
				if (asset.get("PDFExternalUrl") == null) {
					asset.put("PDFExternalUrl", "");
				}

				if (asset.get("SourceUrl") == null) {
					asset.put("SourceUrl", "");
				} else {
					userPrefs = new SessionPreferences(
							getApplicationContext());

					UserCredentials profile = userPrefs.getUserProfile();

					// The credentials start with "&" when the URL already has a query and with "?"
					// otherwise. For example, "v.mp4" becomes "v.mp4?email=…&token=…", while
					// "v?a=1" becomes "v?a=1&email=…&token=…".
					if ((asset.get("SourceUrl")).toString().contains("?")) {
						asset.put(
								"SourceUrl",
								asset.get("SourceUrl") + "&email="
										+ Uri.encode(profile.email) + "&token="
										+ Uri.encode(profile.token));
					} else {
						asset.put(
								"SourceUrl",
								asset.get("SourceUrl") + "?email="
										+ Uri.encode(profile.email) + "&token="
										+ Uri.encode(profile.token));
					}
				}


				
				assetObject.remove("DigitalAsset");
				assetObject.put("DigitalAsset", asset);

				sortedAssetList.add(assetObject);
			}
		}

		try {
			// Sorts by DisplayOrder, using DisplaySubOrder only to break ties when both sides have
			// one. A missing DisplayOrder or a value that is not an Integer throws; the exception
			// is printed and the list keeps whatever order the sort left it in.
			Collections.sort(sortedAssetList,
					new Comparator<HashMap<String, Object>>() {

						@Override
						public int compare(HashMap<String, Object> lhs,
								HashMap<String, Object> rhs) {

							Integer lhsDisplayOrder = (Integer) lhs
									.get("DisplayOrder");

							Integer rhsDisplayOrder = (Integer) rhs
									.get("DisplayOrder");

							Integer lhsDisplaySuborder = (Integer) lhs
									.get("DisplaySubOrder");

							Integer rhsDisplaySuborder = (Integer) rhs
									.get("DisplaySubOrder");

							if (lhsDisplayOrder.equals(rhsDisplayOrder)
									&& lhsDisplaySuborder != null
									&& rhsDisplaySuborder != null) {
								return lhsDisplaySuborder
										.compareTo(rhsDisplaySuborder);
							}

							return lhsDisplayOrder
									.compareTo(rhsDisplayOrder);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// transfer to the main post
		post.remove("TopicDigitalAssetMappings");
		post.put("TopicDigitalAssetMappings", sortedAssetList);

		return post;
	}

	private void clearWebView() {
		webView.loadUrl("about:blank");
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.resource_brand_detail_layout);

		brandNews = (News) getIntent().getSerializableExtra(
				PubAbstractResourceTopicDetailActivity.EXTRA_NEWS);

		ActionBar actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setVisibility(View.VISIBLE);
		actionBar.setTitle(R.string.str_brand_resource);

		actionBar.setHomeAction(new BrandDetailBackListener(this));

		webView = new BrandDetailHtml5View(this, this);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

			int result = nextViewId.get();
			int newValue = result + 1;

			// Ids stay in the range 1 to 0x00FFFFFF and wrap back to 1 after it. viewId is set
			// only when this compareAndSet wins.
			if (newValue > 0x00FFFFFF) { // wrap around above 0x00FFFFFF
				newValue = 1; // Loop around.
			}

			if (nextViewId.compareAndSet(result, newValue)) {
				viewId = result;
			}
		} else {

			if (viewId == 0) {
				viewId = BrandDetailHtml5View.generateViewId();
			}

		}

		webView.setId(viewId);

		try {
			AssetManager am = getAssets();

			BufferedReader assetReader = new BufferedReader(
					new InputStreamReader(am
							.open("brand-resource.mustache"))); // mustache
																// filename

			Template tmpl;
			try {
				tmpl = Mustache.compiler().emptyStringIsFalse(true)
						.compile(assetReader);
			} finally {
				assetReader.close();
			}

			HashMap<String, Object> post = prepareTemplateData(brandNews.map);

			String html = tmpl.execute(post);
			html = html.replace("//fast.wistia.net", "https://fast.wistia.net")
					.replace("//fluidsurveys.com",
							"https://fluidsurveys.com");

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.loadDataWithBaseURL("file:///android_asset/", html,
					"text/html", "UTF-8", null);

			// expose the template data to the page's JavaScript
			webView.addJavascriptInterface(
					new WebAppInterfaceHandler(getApplicationContext(), post),
					"Android");

			LinearLayout webViewFrame = (LinearLayout) findViewById(R.id.html5Layout);
			((ViewGroup) webView.getParent()).removeView(webView);

			webViewFrame.addView(webView);

		} catch (Exception e) {

			e.printStackTrace();
		}
		
		showAdWithKey((RelativeLayout)findViewById(R.id.content_layout), new AdListener(){

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// When no ad loads, the content margins are set to zero so that no space is left
				// for the banner.
				RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.content_layout);
				RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl1.getLayoutParams();
				rlp.setMargins(0, 0, 0, 0);
				rl1.setLayoutParams(rlp);
			}

			@Override
			public void onAdLoaded() {
				RelativeLayout rl = (RelativeLayout)findViewById(R.id.ads_layout);
				
				rl.setVisibility(View.VISIBLE);
			}
			
		}, brandNews.adsKey);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Loading a blank page stops whatever the WebView was still running.
		clearWebView();
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;

		// Blanks the page on every pause; this is why onResume rebuilds the screen instead of
		// showing it again.
		clearWebView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// After a pause, the blanked page is replaced by finishing and restarting with the same
		// intent, so onCreate renders it again.
		if (paused) {
			finish();
			startActivity(getIntent());
		}

		paused = false;
	}
}
