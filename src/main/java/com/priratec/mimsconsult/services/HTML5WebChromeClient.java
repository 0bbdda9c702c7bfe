/*
 * Adapts a WebChromeClient to an HTML5WebView whose context, root layout, fullscreen container and
 * custom-view fields it reads and writes directly. It handles fullscreen video. onShowCustomView
 * hides the web view and action bar and places the supplied view in the fullscreen container.
 * onHideCustomView reverses that and restores the action bar according to the host activity. It
 * also reports page progress and title to the host Activity and asks the user before granting
 * geolocation. Shown and hidden calls must pair up, because the saved action bar visibility is
 * held in this object between them.
 */
package com.priratec.mimsconsult.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

final class HTML5WebChromeClient extends WebChromeClient {
    
	private HTML5WebView webView;
	private View loadingView;
	/**
	 * Action bar visibility captured when fullscreen starts and reapplied when it ends. It
	 * defaults to VISIBLE, so a hide without a prior show makes the bar visible.
	 */
	private int actionBarVisibility = View.VISIBLE;

	HTML5WebChromeClient(HTML5WebView webView)
    {
        super();
        this.webView = webView;
    }

    @Override
    public final View getVideoLoadingProgressView()
    {
        // The progress view is inflated once and reused on every later call.
        if (loadingView != null) {
            return loadingView;
        }
        LayoutInflater inflater = LayoutInflater.from(webView.context);
        loadingView = inflater.inflate(R.layout.video_loading_progress, null);
        return loadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin,
        final android.webkit.GeolocationPermissions.Callback callback)
    {
        // ask the user before sharing the location with the page, without retaining the choice
        new AlertDialog.Builder(webView.context)
            .setMessage(origin + " would like to use your current location.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, false);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog without a button counts as a denial, so each way out
                    // of the dialog answers the callback.
                    callback.invoke(origin, false, false);
                }
            })
            .show();
    }

    @Override
    public final void onHideCustomView()
    {
		// Every host except TestActivity gets its action bar back as it was. TestActivity is finished
		// instead.
		if(!webView.context.getClass().getName().equals("com.priratec.mimsconsult.ScannerResultActivity")) {
			// A TestActivity host is finished instead of restored. finish() returns at once, so
			// the teardown below still runs on the current call.
			if(webView.context.getClass().getName().equals("com.priratec.mimsconsult.TestActivity")) {
				((Activity)webView.context).finish();
			} else {
				ActionBar actionBar = (ActionBar)webView.rootLayout.findViewById(R.id.actionbar);
				actionBar.setVisibility(actionBarVisibility);
			}
		} else {
            // A ScannerResultActivity host always gets the action bar shown, whatever visibility
            // was saved in onShowCustomView.
            ActionBar actionBar = (ActionBar)webView.rootLayout.findViewById(R.id.actionbar);
            actionBar.setVisibility(View.VISIBLE);
		}
        // With no custom view attached, only the action bar handling above has any effect.
        if (webView.customView == null)
        {
            return;
        }

    	webView.customView.setVisibility(View.GONE);
    	webView.fullscreenContainer.removeView(webView.customView);
    	webView.customView = null;
    	webView.fullscreenContainer.setVisibility(View.GONE);
    	// The field is cleared and the container hidden before the callback is told, so a show
    	// request arriving during the callback sees no custom view and is accepted.
    	webView.customViewCallback.onCustomViewHidden();
    	//Show the webview
    	webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onProgressChanged(WebView view, int progress)
    {
    	((Activity)webView.context).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title)
    {
    	((Activity)webView.context).setTitle(title);
    }

    // This method is invoked by the system automatically to display view in full screen
    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        //Hide the webview and the action bar
		this.webView.setVisibility(View.GONE);
		ActionBar actionBar = (ActionBar)webView.rootLayout.findViewById(R.id.actionbar);
		// Visibility is saved only when no custom view is active. A second show call would
		// otherwise store GONE, which was set by the first call, and the bar would stay hidden
		// after exit.
		if (this.webView.customView == null) {
			actionBarVisibility = actionBar.getVisibility();
		}
		actionBar.setVisibility(View.GONE);
        // if a view already exists then immediately terminate the new one
        if (this.webView.customView != null)
        {
            callback.onCustomViewHidden();
            return;
        }

    	// The callback is stored so onHideCustomView can report the exit to the WebView.
    	this.webView.fullscreenContainer.addView(view);
        this.webView.customView = view;
    	this.webView.customViewCallback = callback;
    	this.webView.fullscreenContainer.setVisibility(View.VISIBLE);

    }
}
