/*
 * Displays HTML5 content on the brand detail screen and swaps the screen's layouts when the web
 * view enters or leaves a full-screen custom view. showCustomView moves the given view into the
 * full-screen container, hides the normal content and hides a visible ads layout, and prepareHide
 * reverses this. The stored context is cast to PubResourceBrandDetailActivity to find those
 * layouts, so it must be that activity.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.services.AbstractHTML5WebView;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

final class BrandDetailHtml5View extends AbstractHTML5WebView {
	private Context context;

	public BrandDetailHtml5View(PubResourceBrandDetailActivity topicActivity, Context appContext) {
		super(appContext);
		
		setCustomViewEnabled(false);
		this.context = appContext;
	}

	@Override
	protected void prepareHide() {
		((LinearLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.fullscreen_html5Layout))
		        .setVisibility(View.GONE);
		((RelativeLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.content_layout))
		        .setVisibility(View.VISIBLE);
		
		RelativeLayout adsLayout = (RelativeLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.ads_layout);
		
		
		// Only an INVISIBLE ads layout is restored, so one that was GONE before full screen began
		// stays hidden.
		if(adsLayout.getVisibility() == RelativeLayout.INVISIBLE) {
			adsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void showCustomView(View view) {

		LinearLayout root = (LinearLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.fullscreen_html5Layout);

		// Clearing first keeps a single custom view in the container if full screen is entered
		// again.
		root.removeAllViews();
		root.addView(view);
		root.setVisibility(View.VISIBLE);

		((RelativeLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.content_layout))
		        .setVisibility(View.GONE);
		
		RelativeLayout adsLayout = (RelativeLayout) ((PubResourceBrandDetailActivity)context)
		        .findViewById(R.id.ads_layout);
		
		
		if(adsLayout.getVisibility() == RelativeLayout.VISIBLE) {
			adsLayout.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setVisibility(View.GONE);
	}
}
