/*
 * Decides how WebActivity's WebView treats each URL. shouldOverrideUrlLoading and onPageStarted
 * send media, internal, external and PDF links to other activities or apps. onPageFinished reports
 * the first title, syncs cookies, and handles the return page and the localhost start page. The
 * handledExternally flag is shared by both paths and is set when a YouTube or vimeo.com/ URL went
 * to another app; while it is set, onPageStarted handles nothing.
 */
package com.pelvalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.TitleUpdateEvent;
import com.pelvalia.util.Logger;

import java.net.URLEncoder;

class WebActivityViewClient extends WebViewClient {
	final WebActivity activity;

	WebActivityViewClient(WebActivity activity) {
		this.activity = activity;
	}

	/**
	 * Cleared after the first page that finishes outside the return page, so only that page's
	 * title can be sent, and only when it is non-empty.
	 */
	private boolean titlePending = true;

	private boolean handledExternally;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL itself; https, other http URLs and
		// any exception return false so the page loads in place.
		boolean handled = true;
		try {
			Logger.debug(WebActivity.TAG, "shouldOverrideUrlLoading - " + url);
			if (activity.isYoutubeUrl(url) && activity.youtubeAvailable) {
				handledExternally = activity.handleYoutubeUrl(url);
				if (handledExternally) {
					// If this is a youtube url, stop processing and return
					return handled;
				}
			}

			// https is tested before http, so even an https URL with the open prefix loads in
			// place. Only http URLs with that prefix are rewritten to the internal scheme and
			// returned with result code 11 before finishing.
			if (url.startsWith("https")) {
				handled = false;
			} else if (url.startsWith("http")) {
				if (url.startsWith("http://m.arbrowser.example/open/")) {
					Uri currentUrl = Uri.parse(url.replace("http://m.arbrowser.example/open/", "layar://"));
					Intent intent = new Intent();
					intent.setData(currentUrl);
					activity.setResult(11, intent);
					activity.finish();
				} else {
					handled = false;
				}
			} else if (url.startsWith("video://")) {
				// Only the scheme is swapped for http, keeping host and path, and the media
				// activity plays the result.
				String mediaUrl = url.replaceFirst("video://", "http://");
				Intent intent = new Intent(view.getContext(), VideoActivity.class);
				intent.setData(Uri.parse(mediaUrl));
				view.getContext().startActivity(intent);
			} else if (url.startsWith("audio://")) {
				String mediaUrl = url.replaceFirst("audio://", "http://");
				Intent intent = new Intent(view.getContext(), AudioActivity.class);
				intent.setData(Uri.parse(mediaUrl));
				view.getContext().startActivity(intent);
			} else if (url.startsWith("http://m.arbrowser.example/open/") || url.startsWith("layar://")) {
				Uri currentUrl = Uri.parse(url.replace("http://m.arbrowser.example/open/", "layar://"));
				Intent intent = new Intent();
				intent.setData(currentUrl);
				activity.setResult(11, intent);
				activity.finish();
			} else {
				Uri uri = Uri.parse(url);
				// Types 0 and 4 to 7 all go to an external app chooser in a new task.
				int type = UrlTypeResolver.getUrlType(uri);
				switch (type) {
				case 0:
				case 4:
				case 5:
				case 6:
				case 7:
					// Youtube links are opened without their query part
					Uri browserUri = !TextUtils.isEmpty(url) && url.contains("youtube") && url.indexOf("?") != -1
							? Uri.parse(url.substring(0, url.indexOf("?"))) : uri;
					Intent intent = new Intent(Intent.ACTION_VIEW, browserUri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					view.getContext().startActivity(Intent.createChooser(intent, "Choose application"));
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// Could be a bad web url or something else. Return false
			Logger.error(WebActivity.TAG, "DetailView-error launching activity for uri-" + url, e);
			handled = false;
		}
		return handled;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		handleUrlOverride(url);
	}

	/**
	 * Returns true when the URL was sent elsewhere. vimeo.com/ URLs stop loading and open in a
	 * viewer app. YouTube URLs go to the activity's handler. http(s) PDF links not already aimed
	 * at the Google Docs viewer open in that viewer, with the URL encoded as a parameter, and the
	 * activity finishes.
	 */
	private boolean handleUrlOverride(String url) {
		boolean handled = true;
		if (!handledExternally) {
			if (url.contains("vimeo.com/")) {
				activity.webView.stopLoading();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				activity.startActivity(intent);
				activity.finish();
				handledExternally = true;
			} else {
				if (activity.isYoutubeUrl(url) && activity.youtubeAvailable) {
					handledExternally = activity.handleYoutubeUrl(url);
					if (handledExternally) {
						return handled;
					}
				}
				if (!TextUtils.isEmpty(url)
						&& !url.contains("docs.google.com")
						&& !url.contains(URLEncoder.encode("docs.google.com"))
						&& url.endsWith(".pdf")
						&& (url.startsWith("https") || url.startsWith("http"))) {
					activity.webView.stopLoading();
					final String viewerLink = "http://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(viewerLink));
					activity.startActivity(intent);
					activity.finish();
					Toast.makeText(activity.getApplicationContext(), R.string.leaving_message, Toast.LENGTH_LONG).show();
				} else {
					handled = false;
				}
			}
		}
		return handled;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug(WebActivity.TAG, "onPageFinished - " + url);
		String title = view.getTitle();
		if (titlePending && !TextUtils.isEmpty(title)) {
			sendTitleUpdate(title);
			titlePending = false;
		}

		// Syncs cookies after every finished page so cookies the page set are persisted.
		CookieSyncManager.getInstance().sync();

		if (url.startsWith("http://dev.arbrowser.example/media/getbacktoapp.html")) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			super.onPageFinished(view, url);

			titlePending = false;
			view.setVisibility(View.VISIBLE);
			// When the localhost page finishes and the activity has a target url, that url loads
			// next, so the real page starts only after the first page is ready.
			if (activity.url != null && "http://localhost/".equals(url)) {
				Logger.debug(WebActivity.TAG, "begin loading url - " + activity.url);
				view.loadUrl(activity.url);
			}

		}
	}


	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		/*
		 * Only logs the error details
		 */
		Logger.error(WebActivity.TAG, "onReceivedError errorCode=" + errorCode + " description=" + description + "url=" + failingUrl);
	}

	/**
	 * Posts a TitleUpdateEvent with the layer name and action JSON taken from the starting
	 * intent's extras.
	 */
	private void sendTitleUpdate(final String title) {
		// Fires only when the starting intent carries SendTitleUpdate set to true.
		if (activity.getIntent().getBooleanExtra("SendTitleUpdate", false)) {
			final String actionJson = activity.getIntent().getExtras().getString("ActionAsJson");
			final String layerName = activity.getIntent().getExtras().getString("LayerName");
			SdkHolder.getSdk().post(new TitleUpdateEvent(activity.getApplicationContext(), title, layerName, actionJson));
		}
	}

}
