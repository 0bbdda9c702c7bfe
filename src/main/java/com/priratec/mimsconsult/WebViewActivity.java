/*
 * Opens a page in a WebView with JavaScript enabled, taking the action bar title from the 'title'
 * extra and the address from 'source'. Pinch zoom without on-screen controls is enabled only for
 * the privacy page title. The initial scale is 130 percent unless the 'skip-scaling' extra is the
 * string 'true'. Link clicks stay inside this WebView, except for one feedback path that is
 * rewritten.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

public class WebViewActivity extends AbstractActivity {
	private ActionBar actionBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content view is set, so this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_agreement_layout);	
		
		Intent startIntent = this.getIntent();
		String pageTitle = startIntent.getStringExtra("title");
		String urlString = startIntent.getStringExtra("source");

		this.actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		this.actionBar.setTitle(pageTitle);
		this.actionBar.setHomeAction(new WebViewBackAction(this));
		
		WebView wbPage = (WebView) findViewById(R.id.webView);

		wbPage.setVisibility(View.VISIBLE);

		WebSettings webSettings = wbPage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		// The 'title' extra is required here, and it must match the localized privacy string
		// exactly.
		if(pageTitle.equals(this.getString(R.string.registration_privacy))) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);			
		}
		
		wbPage.loadUrl(urlString);
		
		// Only the exact, case-sensitive string 'true' skips the 130 scale; null or any other
		// value keeps it.
		boolean skipScaling = false;
		
		String strSkipScaling = this.
				getIntent().getStringExtra("skip-scaling");
		
		if(strSkipScaling != null )
			if(strSkipScaling.toString().equals("true"))
				skipScaling = true;
		if(!skipScaling)
			wbPage.setInitialScale(130);
	    
		
		wbPage.getSettings().setLoadWithOverviewMode(true);
		
		wbPage.setWebViewClient(new WebViewClient() {
			// onPageFinished does nothing, and the client is installed for the link handling
			// below.
			@Override
		    public void onPageFinished(WebView view, String urlStr) {
			}
			@Override
		    public boolean shouldOverrideUrlLoading(final WebView view, final String urlStr) {
				// Feedback links under /hongkong/ are reloaded with /India/ in their place. Every
				// other link returns false, so it loads in this WebView.
				if(urlStr.contains("/hongkong/home/feedback")) {
					view.loadUrl(urlStr.replace("/hongkong/","/India/"));
					return true;
				}
				return false;
		    }
				
				
			
		});
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_view, menu);
		// Returning true lets the inflated menu be displayed.
		return true;
	}

}
