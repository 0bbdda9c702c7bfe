/*
 * Shows one treatment guideline for a specialty. The specialty, the guideline item and a specialty
 * safe URL are read from the launching intent. An asset Mustache template is filled, its
 * placeholders and one margin are patched, and the result is loaded into a WebView. Ads are then
 * requested with the specialty keys, and a listener either zeroes the main layout's margins or
 * shows the ad container, depending on the outcome. onResume records a page view labelled with the
 * specialty's itemName.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.domain.TreatmentGuideline;
import com.priratec.mimsconsult.utils.ActionBar;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TreatmentGuidelineOverviewActivity extends AbstractActivity {
	 private TreatmentGuideline diseaseResourceItem;
	 private Specialty diseaseResource;
	 private String specialtySafeUrl;
	 @Override
		public void onCreate( Bundle savedInstanceState ) {
	    super.onCreate( savedInstanceState );
	    this.setContentView( R.layout.treatment_guideline_layout);
	    
	    /* Set the action bar */
	    ActionBar actionBar = ((ActionBar) findViewById(R.id.actionbar));
	    actionBar.setHomeAction(new TreatmentGuidelineOverviewBackAction(this));
	    actionBar.setTitle("Overview");

		// The 'disease_resource' and 'disease_resource_item' extras are required, because both are
		// dereferenced below without null checks.
		this.diseaseResource = (Specialty) getIntent().
						getSerializableExtra("disease_resource");
		this.diseaseResourceItem = (TreatmentGuideline) getIntent().
						getSerializableExtra("disease_resource_item");
		this.specialtySafeUrl = getIntent().
						getStringExtra("specialty_safe_url");
		
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(this.diseaseResource.displayName);
		
		WebView wvTreatmentGuideline = (WebView) findViewById(R.id.webView);
		// Any failure in opening, compiling or filling the template is caught below and printed,
		// and the WebView is then left without loaded content.
		try {
			
			
			BufferedReader br = new BufferedReader(new InputStreamReader(getAssets()
					.open("treatment-guideline.mustache")));
			wvTreatmentGuideline.getSettings().setJavaScriptEnabled(true);
			
			// With emptyStringIsFalse, an empty string counts as false in template sections.
			Mustache.Compiler compiler = Mustache.compiler().emptyStringIsFalse(true);
	        Template tmpl;
	        try {
	        	// The reader is closed in finally, whether compile succeeds or throws.
	        	tmpl = compiler.compile(br);
	        } finally {
	        	br.close();
	        }
	        // The template runs with no data context, and [ITEM] and [IMAGE] are filled afterwards
	        // by plain string replacement rather than by Mustache.
	        String result = tmpl.execute(null);
	        
	        String html = result.replace("[ITEM]",diseaseResourceItem.details);
	        
	        // Only when both resource fields are non-null and empty does every '10px 0px 10px
	        // 10px' become '50px 0px 10px 10px', which raises the first value from 10 to 50. If
	        // either field is null or non-empty, the HTML keeps the original margin.
	        if((this.diseaseResource.resourceZip != null &&
	        	this.diseaseResource.resourceHtml != null ) &&
	        	(this.diseaseResource.resourceZip.equals("") && 
        		this.diseaseResource.resourceHtml.equals(""))
	        ) {
	        	html = html.replace("10px 0px 10px 10px", "50px 0px 10px 10px");
	        }
	        // With no image URL, the [IMAGE] marker stays in the HTML as literal text.
	        if(this.diseaseResource.guidelineImageUrl != null) {
	        	String imgUrl = String.format("<img class=\"rightimg\" " +
	        					"src=\"%s\"  />",
	        					this.diseaseResource.guidelineImageUrl);
	        	html = html.replace("[IMAGE]",imgUrl);
	        }
	        /* Set the data and display. */
			wvTreatmentGuideline.loadDataWithBaseURL("file:///android_asset/",
								html,"text/html", "UTF-8", null);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		LinearLayout lneryMain = (LinearLayout) findViewById(R.id.main_layout);
		// Ad keys passed are 'NO-RHS', the specialty safe URL from the intent and the specialty's
		// own safe URL.
		showAdWithKeys(lneryMain,new com.google.android.gms.ads.AdListener() {
			   @Override
			   public void onAdFailedToLoad(int errorCode) {
				   LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
				   RelativeLayout.LayoutParams params = 
					(RelativeLayout.LayoutParams)layout.getLayoutParams();
				   params.setMargins(0, 0, 0, 0);
				   layout.setLayoutParams(params);
			   }
			   @Override
			   public void onAdLoaded() {
				   // On success the ads container is made visible.
				   RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
				   layout.setVisibility(View.VISIBLE);
				   Integer.toString(layout.getHeight());
			   	}
		},"NO-RHS",this.specialtySafeUrl,this.diseaseResource.safeUrl);
		
	 }//onCreate
	 
	 @Override
	 public void onResume(){
	    	super.onResume();
	    	// Tracking runs on every resume, not only on creation, so returning to this screen
	    	// records another page view.
	    	AnalyticsTracker.trackPage(getApplication(),"DRC",
	    			"DRC Treatment Guideline Group - Overview",
	    			diseaseResource.itemName,TrackingProperty.PROP_23,
	    			PlatformType.SECOND);
	    }
}
