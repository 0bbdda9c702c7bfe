/*
 * Web view that hides its action bar and shows full-screen custom content by swapping two layouts
 * in its hosting activity. showCustomView fills and shows fullscreen_html5Layout while hiding
 * content_layout, and prepareHide reverses both. The context given at construction must be a
 * PubAbstractTopicDetailActivity, because both methods cast it to that type.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.services.AbstractHTML5WebView;
import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

final class PubAbstractHtml5WebView extends AbstractHTML5WebView {

	private Context context;
	
	
	public PubAbstractHtml5WebView(PubAbstractSubListActivity act, Context context) {
		super(context);
		this.setCustomViewEnabled(false);
		this.context = context;
	}
	
	@Override
	protected final void setupActionBar(ActionBar actionBar) {
		actionBar.setVisibility(View.GONE);
	}

	@Override
	protected final void showCustomView(View viewToDisplay) {
		LinearLayout contentView = (LinearLayout) ((PubAbstractTopicDetailActivity)context).findViewById(R.id.fullscreen_html5Layout);
		// Clears the container first, so only the latest custom view is shown.
		contentView.removeAllViews();
		contentView.addView(viewToDisplay);
		contentView.setVisibility(View.VISIBLE);
		((RelativeLayout)((PubAbstractTopicDetailActivity)context).findViewById(R.id.content_layout)).setVisibility(View.GONE);
	}

	@Override
	protected final void prepareHide() {
		((LinearLayout) ((PubAbstractTopicDetailActivity)context).findViewById(R.id.fullscreen_html5Layout)).setVisibility(View.GONE);
		((RelativeLayout)((PubAbstractTopicDetailActivity)context).findViewById(R.id.content_layout)).setVisibility(View.VISIBLE);
	}

}
