/*
 * Builds a tabbed screen in which each tab hosts a separate list activity, embedded through a
 * LocalActivityManager that this activity drives from its own lifecycle callbacks. onCreate reads
 * the resource id, entity, caller, name and two URL extras from the launching intent. It then adds
 * up to three tabs (special reports, news, clinical), chosen by boolean extras, and gives every
 * child intent the same id, entity, caller and name. addTab builds a custom indicator view for
 * each tab. Last, an ad is requested with the tab host as its anchor, and its listener either
 * shows the ad area or clears the tab host's margins.
 */
package com.priratec.mimsconsult;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public class PubResourceMainLayout extends AbstractResourceCentreActivity implements ServiceCallback {
	TabHost tabHost=null;
	/**
	 * Hosts the activities shown inside the tabs; it is created in onCreate before any other use,
	 * and the pause, resume and destroy callbacks forward to it so embedded activities follow this
	 * one's lifecycle.
	 */
	private LocalActivityManager activityManager;
	private GuidelineCategory resourceItem;
	private String caller;
	private String contentName;
	private String specialtySafeUrl;
	private String diseaseResourceSafeUrl;
	private ActionBar actionBar;

	@Override
	protected void onPause() {
		super.onPause();
		// Passing isFinishing tells the embedded activities whether this pause is the final one
		// before destruction.
		activityManager.dispatchPause(this.isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}

	/**
	 * Inflates the underline tab layout as the indicator and uses the label as the tab tag. An
	 * empty label hides the text and divider panels and paints the tab white. The left divider is
	 * hidden only while the widget has no children, so the first tab has no divider before it: the
	 * first call sees a count of 0, the second sees 1 and keeps its divider.
	 */
	private void addTab(String labelId, Intent intent) {
		View tabview= LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_item_underline, null);
	    TextView tv = (TextView) tabview.findViewById(R.id.tabsText);
	    tv.setText(labelId);

	    RelativeLayout relativeLayout = (RelativeLayout) tabview.findViewById(R.id.tabsLayout);
	    relativeLayout.setVisibility(View.VISIBLE);

	    if (labelId.equals("")) {
	    	LinearLayout layout = (LinearLayout) tabview.findViewById(R.id.textPanel);
	    	layout.setVisibility(View.GONE);

	    	RelativeLayout bottom = (RelativeLayout) tabview.findViewById(R.id.dividerPanel);
	    	bottom.setVisibility(View.GONE);

	    	relativeLayout.setBackgroundColor(Color.WHITE);
	    }

	    View leftDivider = tabview.findViewById(R.id.leftDivider);
	    if (tabHost.getTabWidget().getChildCount() == 0) {
	    	leftDivider.setVisibility(View.INVISIBLE);
	    }

		final TabHost.TabSpec spec = tabHost.newTabSpec(labelId)
			.setIndicator(tabview)
			.setContent(intent);

		// From onCreate this already runs on the UI thread, so runOnUiThread adds the tab at once
		// and the next addTab call sees the updated child count.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tabHost.addTab(spec);
			}
		}); 
	}

	@Override
	public void onResult(HashMap<String, String> result, ApiAction requestType) {
		// A null result means the request produced no response, so only the network error alert is
		// shown.
		if (result == null) {
			DialogHelper.showAlert(PubResourceMainLayout.this
					, getString(R.string.str_request_error)
					, getString(R.string.str_network_error_long_desc)
					, false);
		} else {
			try {
				String response = result.get("RESPONSE_STRING");
			    String status = result.get("RESPONSE_STATUS");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void enterAnimation() {
		this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void exitAnimation() {
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.guidelines_main_layout);
	    
	    // False means embedded activities are not in single mode; dispatchCreate must run before
	    // setup so child state can be restored from savedInstanceState.
	    activityManager = new LocalActivityManager(this, false);
	    activityManager.dispatchCreate(savedInstanceState);
	    tabHost = (TabHost)findViewById(android.R.id.tabhost);
	    tabHost.setup(activityManager);

	    // A disease id takes precedence; the generic id extra is used only when it is absent, and
	    // either may end up null.
	    String id = getIntent().getStringExtra("diseaseId");
	    if (id == null) {
	    	id = getIntent().getStringExtra("id");
	    }

		resourceItem = (GuidelineCategory)getIntent().getSerializableExtra(ENTITY_TYPE_KEY);
		caller = getIntent().getStringExtra("caller");
		contentName = getIntent().getStringExtra("name");
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");
		diseaseResourceSafeUrl = getIntent().getStringExtra("disease_resource_safe_url");

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.str_news_cme);
		actionBar.setHomeAction(new ResourceMainBackListener(this));

		//resource special reports
		specialReportExists = getIntent().getBooleanExtra("isResourceSpecialReportExists", false);
		// Missing flag extras default to false, so a launch that sets none of the three flags gets
		// no tabs at all.
		if (specialReportExists) {
		    Intent intent = new Intent().setClass(this, PubResourceSpecialReportListActivity.class);
			String tabTitle = getString(R.string.str_special_reports);
		    intent.putExtra("id", id);
		    intent.putExtra(ENTITY_TYPE_KEY, resourceItem);
		    intent.putExtra("caller", caller);
		    intent.putExtra("name", contentName);
		    
		    TextView tv = new TextView(this);
		    
		    addTab(tabTitle, intent);
		}

		//resource news
		newsExists = getIntent().getBooleanExtra("isResourceNewsExists", false);
		if (newsExists) {
			Intent intent = new Intent().setClass(this, PubResourceNewsListActivity.class);
			String tabTitle = getString(R.string.str_resource_news_title);
			intent.putExtra("id", id);
			intent.putExtra(ENTITY_TYPE_KEY, resourceItem);
			intent.putExtra("caller", caller);
			intent.putExtra("name", contentName);
			
			TextView tv = new TextView(this);
			
			addTab(tabTitle, intent);
		}

		//resource clinical
		clinicalExists = getIntent().getBooleanExtra("isResourceClinicalExists", false);
		if (clinicalExists) {
			Intent intent = new Intent().setClass(this, PubResourceClinicalListActivity.class);
			String tabTitle = getString(R.string.str_clinical_resource_title);
			intent.putExtra("id", id);
			intent.putExtra(ENTITY_TYPE_KEY, resourceItem);
			intent.putExtra("caller", caller);
			intent.putExtra("name", contentName);
			
			TextView tv = new TextView(this);
			
			addTab(tabTitle, intent);
		}
		
		// The ad area is made visible only once an ad has loaded.
		AdListener adListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
				adLayout.setVisibility(View.VISIBLE);
				int adHeight = adLayout.getHeight();
				String strAdHeight = Integer.toString(adHeight);
			}
			
			@Override
			public void onAdFailedToLoad(int error) {
				// On failure every margin of the tab host is set to zero; the cast requires the
				// tab host's parent to be a RelativeLayout.
				RelativeLayout.LayoutParams params = 
						(RelativeLayout.LayoutParams) tabHost.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				tabHost.setLayoutParams(params);
			}
		};
		
		// ads -->
		String pageTag = "NO-RHS";
		// Both safe URL extras are passed as read from the intent and are null when the launcher
		// did not supply them.
		this.showAdWithKeys(tabHost, adListener, pageTag, specialtySafeUrl, diseaseResourceSafeUrl);

		// <-- ads
	}
	
}
