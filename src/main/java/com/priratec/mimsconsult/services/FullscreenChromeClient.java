/*
 * Drives fullscreen video and browser prompts for one AbstractHTML5WebView, reading and writing
 * its package-level fields customView, customViewCallback, fullscreenContainer, rootLayout and
 * context. onShowCustomView hides the web view and action bar, puts the system view into
 * fullscreenContainer and keeps its callback; onHideCustomView calls prepareHide first and then
 * undoes those steps. When customViewEnabled is false, showing is left to the subclass's
 * showCustomView. Geolocation prompts, load progress and page titles go to the host, whose context
 * is cast to Activity, so it must be one.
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

final class FullscreenChromeClient extends WebChromeClient {

		private AbstractHTML5WebView webView;
		
		FullscreenChromeClient(final AbstractHTML5WebView  webView) {
			this.webView = webView;
		}
		
		private View progressView;

		/**
		 * The loading view is inflated on the first call and cached, so later calls return the
		 * same instance.
		 */
		@Override
		public View getVideoLoadingProgressView() {
			if (progressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(this.webView.context);
				progressView = inflater.inflate(R.layout.video_loading_progress,
						null);
			}
			return progressView;
		}

		/**
		 * OK grants and Cancel or dismissing denies; the third argument false asks WebView not to
		 * remember the decision.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			new AlertDialog.Builder(this.webView.context)
					.setMessage(origin + " would like to use your location.")
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, true, false);
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									callback.invoke(origin, false, false);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		@Override
		public void onHideCustomView() {
			// Notify the implementation.
			this.webView.prepareHide();

			// prepareHide has already run whether or not customViewEnabled is set; with no custom
			// view showing, the method returns before touching the container or callback.
			if (this.webView.customViewEnabled) {

				if (this.webView.customView == null) {
					return;
				}
				this.webView.customView.setVisibility(View.GONE);
				webView.fullscreenContainer.removeView(this.webView.customView);
				// Clearing customView before the callback lets onKeyDown resume back navigation
				// through page history.
				this.webView.customView = null;
				webView.fullscreenContainer.setVisibility(View.GONE);
				this.webView.customViewCallback.onCustomViewHidden();
				this.webView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			final Activity activity = (Activity) webView.context;
			// WebView reports 0 to 100 while the window progress bar takes 0 to 10000, so a
			// progress of 40 becomes 4000.
			activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress * 100);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			((Activity) this.webView.context).setTitle(title);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (this.webView.customViewEnabled) {
				this.webView.setVisibility(View.GONE);
				ActionBar actionBar = (ActionBar)this.webView.rootLayout.findViewById(R.id.actionbar);
				actionBar.setVisibility(View.GONE);
				// if a view already exists then immediately terminate the new one
		        if (this.webView.customView != null) {
		            callback.onCustomViewHidden();
		            return;
		        }

		        webView.fullscreenContainer.addView(view);
		        this.webView.customView = view;
		        this.webView.customViewCallback = callback;
		        webView.fullscreenContainer.setVisibility(View.VISIBLE);
			} else { // add customview to a container
				// With customViewEnabled false nothing is stored here; the subclass alone presents
				// the view.
				this.webView.showCustomView(view);
			}
		}

	}
