/*
 * Shows the details of one event passed in the intent as an HTML page in a WebView. A mustache
 * template from the assets is compiled and filled with the event's normalized data. The same data
 * is also exposed to page scripts through a JavaScript interface named "Android". Links tapped in
 * the page are handed to other apps instead of loading in place. An ad keyed by the event name and
 * a page-tracking call follow the page setup.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.Event;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class EventPageActivity extends AbstractActivity {
	/**
	 * The field is set only after the try block; the try block uses its own local WebView, and the
	 * ad listener reads this field.
	 */
	WebView webView;
	/**
	 * Bookmark action added to the action bar for this event.
	 */
	private EventBookmarkAction actionItem;
	Event event;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showAd(webView, createAdListener());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_nav);

		// Event passed in by EventListActivity
		event = (Event) getIntent().getSerializableExtra("DATA");

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.str_events));
		actionBar.setHomeAction(new EventPageBackAction(this));

		actionItem = new EventBookmarkAction(this);
		actionBar.addAction(actionItem);

		try {
			WebView webView;
			// The one map serves both as the template context and as the data behind the
			// JavaScript interface.
			final HashMap<String, Object> normalizedData = event.normalizedData;

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("event.mustache")));
			Template template;
			try {
				Mustache.Compiler compiler = Mustache.compiler();
				// With this option an empty string counts as false in sections, so blocks for
				// empty fields are left out of the page.
				compiler = compiler.emptyStringIsFalse(true);
				template = compiler.compile(bufferedReader);
			} finally {
				// The asset reader is closed even when compiling fails.
				bufferedReader.close();
			}

			webView = (WebView) findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new WebAppInterfaceHandler(this, normalizedData), "Android");
			String bodyContent = template.execute(normalizedData);

			final StringBuilder content = new StringBuilder();
			content.append(bodyContent);

			// The asset base URL lets relative paths in the template resolve to files in the app's
			// assets.
			webView.loadDataWithBaseURL("file:///android_asset/", content.toString(), "text/html", "UTF-8", null);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					ProgressDialog progressDialog = null;
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Uri uri = Uri.parse(url);
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
			});
		} catch (Exception e) {
			ProgressDialog progressDialog = null;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			e.printStackTrace();
		}
		// Assigned outside the try block so the field is set even when rendering throws.
		webView = (WebView) findViewById(R.id.webpage);
		webView.setVisibility(View.VISIBLE);

		// The event name is passed as the ad keyword.
		showAdWithKeys(webView, createAdListener(), new String[] { event.eventName });

		localeManager.trackPage(getApplication(), "Event Calendar", "EVENT_LISTEVENT_USEFULLINK", null,
				TrackingProperty.NONE, PlatformType.SECOND);
	}

	private AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout adLayout = ((RelativeLayout) findViewById(R.id.ads_layout));
				adLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int i) {
				// Clears the WebView margins when no ad loads, so the page also fills the banner
				// area.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				webView.setLayoutParams(params);
			}
		};
	}
}
