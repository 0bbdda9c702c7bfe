/*
 * Hosts an HTML5WebView as the whole screen: onCreate either restores the view from saved state or
 * loads the "url" intent extra. The Back key first closes any custom view the page opened, and
 * loading stops when the activity stops.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.view.KeyEvent;

import com.priratec.mimsconsult.services.HTML5WebView;

public class Html5WebViewActivity extends AbstractActivity
{
	private HTML5WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra("url");

		webView = new HTML5WebView(this);
		// A non-null bundle means the activity is being recreated, so the state written by
		// onSaveInstanceState replaces a fresh load of the extra.
		if (savedInstanceState != null)
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(url);
		}

		setContentView(webView.getWrapperFrame());
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.hasCustomView())
		{
			webView.hideCustomView();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		webView.stopLoading();
	}
}
