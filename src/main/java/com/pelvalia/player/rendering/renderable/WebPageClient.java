/*
 * Tracks page completion and reroutes link clicks for a WebRenderable.
 */
package com.pelvalia.player.rendering.renderable;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvalia.player.SdkHolder;

class WebPageClient extends WebViewClient {
	final WebRenderable owner;

	WebPageClient(WebRenderable owner) {
		this.owner = owner;
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		// Setting pageLoaded unblocks WebRenderable.preRender, and cookies are synced at the same
		// time.
		this.owner.pageLoaded = true;
		CookieSyncManager.getInstance().sync();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		SdkHolder.getSdk().post(new OpenUrlEvent(this.owner.poi, url));
		// Returning true stops the WebView from navigating; the link goes out as an OpenUrlEvent
		// instead.
		return true;
	}
}
