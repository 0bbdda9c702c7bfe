/*
 * Shows one disease resource passed in the launching intent under "disease_resource": its name as
 * the title and an HTML page built from a bundled Mustache template with the description and
 * optional image swapped in. A guideline panel is hidden only when the resource's zip and HTML
 * links are both empty strings; otherwise tapping it opens the guidelines screen with those links.
 * Analytics events are sent on each resume and on each guideline tap.
 */
package com.priratec.mimsconsult.cn_old;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalia.util.IoUtils;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.AbstractActivity;
import com.priratec.mimsconsult.GuidelinesActivity;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.utils.ActionBar;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Mustache.Compiler;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import android.content.Intent;

public class DiseaseResourceActivity_CN_OLD extends AbstractActivity {

	/**
	 * Read from the intent in onCreate and dereferenced right away, so the launching intent must
	 * carry the extra; the click listener and onResume read it again later.
	 */
	Specialty resource = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disease_resource_page_layout_cn);

		// Setup action bar
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new DiseaseBackAction(this));
		actionBar.setTitle(R.string.str_treatment_guidelines);

		// fetch the details from the intent
		resource = (Specialty) getIntent().getSerializableExtra("disease_resource");
		((TextView)findViewById(R.id.tvTitle)).setText(resource.itemName);

		WebView webView = (WebView) findViewById(R.id.webView);
		// Declared outside the try so the finally block can close it even when opening or
		// compiling the template fails.
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(
					getAssets().open("treatment-guideline.mustache")));
			// Enabled before the page is loaded so scripts in the template can run.
			webView.getSettings().setJavaScriptEnabled(true);
			Compiler cmp = Mustache.compiler().emptyStringIsFalse(true);
			Template tmpl = cmp.compile(in);
			// The template is rendered without data, then filled by plain string replacement: the
			// [ITEM] marker gets the raw description, which goes into the page as HTML, not
			// escaped.
			String processedHtml = tmpl.execute(null).replace("[ITEM]",
					resource.description);
						
			
			// Same both-empty test as the panel hiding below, so the page spacing changes exactly
			// when the panel disappears; every occurrence of the margin string has its top value
			// raised from 10px to 50px.
			if(resource.resourceZip != null && resource.resourceHtml != null && resource.resourceZip.equals("") && resource.resourceHtml.equals("")){
				//It means view guideline panel is invisible
				//Let's reduce the blank space on the top
				processedHtml = processedHtml.replace("10px 0px 10px 10px", "50px 0px 10px 10px");
			}
			
			// Image needs to be inserted only if it is present
			if (resource.imageUrl != null) {
				// The URL is HTML-escaped because it lands inside a src attribute; when imageUrl
				// is null the [IMAGE] marker is left in the page unchanged.
				processedHtml = processedHtml.replace("[IMAGE]",
						String.format("<img class=\"rightimg\" src=\"%s\"  />",
								TextUtils.htmlEncode(resource.imageUrl)));
			}
			// The asset base URL lets relative links in the template resolve to files bundled
			// under assets.
			webView.loadDataWithBaseURL("file:///android_asset/", processedHtml,
					"text/html", "UTF-8", null);

		} catch (Exception e) {
			// Any failure reading, compiling or filling the template is only logged; the web view
			// stays empty and the rest of onCreate still runs.
			e.printStackTrace();
		} finally {
			// Runs on both paths so the asset stream is released.
			IoUtils.closeQuietly(in);
		}
		
		//Hide the View Guideline panel if there is no link present
		LinearLayout viewGuidelineView = (LinearLayout) findViewById(R.id.viewGuideline_panel);
		if(resource.resourceZip != null && resource.resourceHtml != null && resource.resourceZip.equals("") && resource.resourceHtml.equals("")){
			viewGuidelineView.setVisibility(View.GONE);
		}
		
		TextView viewGuideline = (TextView) findViewById(R.id.tvViewGuideline);
		viewGuideline.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Go to the next page
				Intent intent = new Intent(DiseaseResourceActivity_CN_OLD.this, GuidelinesActivity.class);
				// The resource is read at click time; its name and both links go to the guidelines
				// screen, which is told the caller is DiseaseResource.
				intent.putExtra("title", resource.itemName);
				intent.putExtra("link_zip", resource.resourceZip);
				intent.putExtra("link_url", resource.resourceHtml);
				intent.putExtra("caller", "DiseaseResource");
				startActivity(intent);

				com.priratec.mimsconsult.AnalyticsTracker
				.trackEvent(getApplication(), "DRC",
						"DRC Treatment Guideline Clicked", resource.itemName,
						TrackingProperty.PROP_23, PlatformType.SECOND);
			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fires on every resume, including the first one after onCreate and each return from the
		// guidelines screen, so repeat visits are counted.
		com.priratec.mimsconsult.AnalyticsTracker
				.trackEvent(getApplication(), "DRC",
						"DRC Treatment Guideline", resource.itemName,
						TrackingProperty.PROP_23, PlatformType.SECOND);
	}

}
