package com.priratec.mimsconsult;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import in.mimsconsult.mims.com.R;

/** Shown in place of the app to users whose profession may not see its content (AdLoader.checkThaiRestriction). */
public class DisplayRestrictionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView webView = (WebView) findViewById(R.id.webpage);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl("file:///android_asset/thai_restriction_page.html");
	}
}
