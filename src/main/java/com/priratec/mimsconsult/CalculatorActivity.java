/*
 * Shows a calculator page bundled in the app's assets in a WebView, chosen by the calc-file entry
 * of the DATA map in the launching intent. It tracks the view, shows an ad, and adds back,
 * bookmark and info actions to the action bar.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public class CalculatorActivity extends AbstractActivity {

	String name;
	String infoFile;

	HashMap<String, Object> data;

	ProgressDialog progressDialog;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_nav);

        new SessionPreferences(this.getApplicationContext());
        // DATA must be present, since name, calc-file and info-file are read from it
        // unconditionally.
        data = (HashMap<String, Object>) getIntent().getSerializableExtra("DATA");

        name = (String) data.get("name");
        String calcFile = (String) data.get("calc-file");
        infoFile = (String) data.get("info-file");
        // Without calc-file, no page, dialog, tracking or ad is set up; only the action bar is
        // configured.
        if(calcFile != null){
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.str_please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
			progressDialog.show();

			WebView webView = (WebView) findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			WebSettings webSettings = webView.getSettings();
		    webSettings.setJavaScriptEnabled(true);
		    webView.loadUrl("file:///android_asset/calculators/" + calcFile);
		    // The load is asynchronous, so the client set right after still receives
		    // onPageFinished, which closes the blocking dialog.
		    webView.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			});
		    
		    HashMap<String, String> prefs = new SessionPreferences(this.getApplicationContext()).getUserPrefsMap();
		    String email = prefs.get("email");
		    String profession = prefs.get("profession");
		    String specialty = prefs.get("specialty");
		    
	        localeManager.trackPage(this.getApplication(), "CALC", "CALC_ACTION", name, 
	        		TrackingProperty.PROP_7, PlatformType.SECOND);
			
			// A loaded ad reveals ads_layout. A failed one zeroes the WebView margins so the page
			// drops the spacing the layout gave it.
			showAdWithKey(webView, new AdListener() {
		        @Override
		        public void onAdLoaded(){
					((RelativeLayout) findViewById(R.id.ads_layout)).setVisibility(View.VISIBLE);
		        }
		        
		        @Override
		        public void onAdFailedToLoad(int errorCode) {
		        	WebView webView = (WebView) findViewById(R.id.webpage);
		    		webView.setVisibility(View.VISIBLE);
		    		RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) webView.getLayoutParams();
		    		parms.setMargins(0, 0, 0, 0);
		    		webView.setLayoutParams(parms);
		        }
		    }, name);
        }

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// A null name keeps the layout's default title.
		if ( name != null )
		    actionBar.setTitle(name);
		actionBar.setHomeAction(new BackAction(this));
        actionBar.addAction(new BookmarkToggleAction2(this));
        actionBar.addAction(new InfoAction(this));
    }
}
