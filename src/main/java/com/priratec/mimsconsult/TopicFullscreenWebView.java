/*
 * Shows HTML5 content on a topic detail screen and swaps the activity's layouts when the web view
 * enters or leaves full screen. showCustomView puts the given view alone in the full-screen
 * container and hides the normal content. prepareHide hides the container and shows the content
 * again. The action bar passed to setupActionBar is hidden.
 */
package com.priratec.mimsconsult;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.services.AbstractHTML5WebView;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

final class TopicFullscreenWebView extends AbstractHTML5WebView {

	/**
	 * Topic activity holding the layouts.
	 */
	private PubAbstractTopicDetailActivity topicActivity;

	protected TopicFullscreenWebView(PubAbstractTopicDetailActivity topicActivity) {
		super(topicActivity);
		this.topicActivity = topicActivity;
	}

	@Override
	protected void prepareHide() {
		((LinearLayout) topicActivity
		        .findViewById(R.id.fullscreen_html5Layout))
		        .setVisibility(View.GONE);
		((RelativeLayout) topicActivity
		        .findViewById(R.id.content_layout))
		        .setVisibility(View.VISIBLE);
	}

	@Override
	protected void showCustomView(View view) {

		LinearLayout root = (LinearLayout) topicActivity
		        .findViewById(R.id.fullscreen_html5Layout);

		// Removing old children first keeps a single custom view in the container across repeated
		// full-screen entries.
		root.removeAllViews();
		root.addView(view);
		root.setVisibility(View.VISIBLE);

		((RelativeLayout) topicActivity
		        .findViewById(R.id.content_layout))
		        .setVisibility(View.GONE);
	}

	@Override
	protected void setupActionBar(ActionBar actionBar) {
		actionBar.setVisibility(View.GONE);
	}

}
