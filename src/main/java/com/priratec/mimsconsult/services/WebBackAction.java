/*
 * Back button item for a screen hosting an HTML5WebView. It leaves fullscreen video first, and
 * only otherwise closes the host Activity.
 */
package com.priratec.mimsconsult.services;

import android.app.Activity;

import in.mimsconsult.mims.com.R;

import com.priratec.mimsconsult.utils.BaseListItem;

final class WebBackAction extends BaseListItem {
	
	private HTML5WebView webView;

	public WebBackAction(HTML5WebView theWebView) {
		super(R.drawable.icon_back);
		this.webView = theWebView;
	}
	
	@Override
	public final void execute() {
		// When fullscreen content is showing, the first back press only exits it, and a second
		// press finishes the activity.
		if(webView.hasCustomView()) {
			webView.hideCustomView();
		} else {
			((Activity)webView.context).finish();
		}
	}
}
