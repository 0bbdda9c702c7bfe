/*
 * Shows a web page in a WebView with a small toolbar. The URL, title, referer and post flag come
 * from the launching intent, with the locale's about page as a fallback. onCreate applies the view
 * settings, changes the user agent for certain hosts and installs the page client, chrome client
 * and download handler, each built with this activity, before loading the page. handleYoutubeUrl
 * can hand a video link to the installed YouTube app, finishing this screen and possibly posting a
 * title update event. Pause and resume stop and start cookie syncing and the WebView, and
 * onDestroy tears the view down and cancels any unfinished image download.
 */
package com.pelvalia;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvalia.data.cache.DownloadListener2;
import com.pelvalia.data.cache.ImageDownloadTask;
import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.TitleUpdateEvent;
import com.pelvalia.util.IntentUtils;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;
import com.pelvalia.util.WebViewLifecycle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends SessionActivity {

	static final String TAG = WebActivity.class.getSimpleName();

	private DownloadListener2 callback;
	ProgressBar progressBar;
	private final WebViewClient pageClient;
	private ResolveInfo youtubeApp;

	boolean youtubeAvailable;

	private ViewGroup rootLayout;
	String url;
	ImageDownloadTask loadTask;
	View loadingPanel;

	WebView webView;

	/**
	 * The page client and download callback are created with the activity itself, before onCreate
	 * runs.
	 */
	public WebActivity() {
		url = null;
		pageClient = new WebActivityViewClient(this);
		callback = new DocumentDownloadListener(this);
	}

	private String postUrl(final WebView view, final String url,
			final Bundle data) {
		Logger.debug(TAG, "postUrl: " + url);
		String stringPost;
		stringPost = null;
		return stringPost;
	}

	/**
	 * The lookbehind takes the text right after ?v= up to the next &, =, # or ?; for example,
	 * watch?v=abc123&t=5 gives abc123. A v given as a later parameter (&v=) or a short link
	 * without ?v= gives null.
	 */
	private String extractVideoId(final String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		final Pattern pattern = Pattern
				.compile("(?<=\\?v=)[^&=#\\?]+");
		final Matcher match = pattern.matcher(url);
		try {
			if (match.find()) {
				final String videoId = match.group();
				return videoId;
			} else {
				return null;
			}
		} catch (final Exception ep) {
			return null;
		}
	}

	/**
	 * A plain substring test, so any URL that contains either host string anywhere counts.
	 */
	final boolean isYoutubeUrl(final String url) {
		return (url.contains("youtube.com")) || (url.contains("youtu.be"));
	}

	private void setupToolbar() {
		final Bundle data = getIntent().getExtras();

		final ImageView homeIcon = (ImageView) findViewById(R.id.home);
		homeIcon.setImageResource(PlayerConfig.getInstance().getIconResId());

		final TextView actionbarTitle = (TextView) findViewById(R.id.action_bar_title);
		actionbarTitle.setText(data != null ? data.getString("Title") : null);

		findViewById(R.id.btn_refresh).setOnClickListener(
				new RefreshClickListener(this));
		findViewById(R.id.btn_share).setOnClickListener(
				new ShareClickListener(this));
	}

	/**
	 * Returns false, so the WebView goes on loading, when no video id is found or the app is not
	 * installed; otherwise it opens the app and finishes this screen.
	 */
	final boolean handleYoutubeUrl(final String url) {
		String strNewUrl = null;

		try {
			// Decoding first lets an encoded query such as %3Fv%3D match. If decoding fails,
			// strNewUrl stays null and extractVideoId returns null.
			strNewUrl = URLDecoder.decode(url, "UTF-8");
		} catch (final UnsupportedEncodingException ex) {
			Logger.warn(TAG, "Fail to decode url: " + url, ex);
		}
		Logger.debug(TAG, "found url " + strNewUrl);

		final String videoId = extractVideoId(strNewUrl);
		Logger.debug(TAG, "video id "
				+ (videoId == null ? "null" : videoId));

		if (TextUtils.isEmpty(videoId) || youtubeApp == null) {
			return false;
		}

		// Stops the page load before the app takes over.
		webView.stopLoading();
		final Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(String.format("vnd.youtube://%s", videoId)));
		intent.setComponent(new ComponentName(
				youtubeApp.activityInfo.applicationInfo.packageName,
				youtubeApp.activityInfo.name));
		// Clears activities above the target and resets its task if needed, so the app opens on a
		// clean task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
		finish();

		// sending title update event
		sendTitleUpdate(videoId);
		return true;
	}

	private void sendTitleUpdate(final String youtubeId) {

		final Bundle data = getIntent().getExtras();
		// Fires only when the caller set SendTitleUpdate; the event carries the video id along
		// with the layer name and action JSON from the extras.
		final boolean shouldFire = data != null && data.getBoolean("SendTitleUpdate", false);
		if (shouldFire) {
			final String layerName = data.getString("LayerName");
			final String actionAsJson = data.getString("ActionAsJson");

			SdkHolder.getSdk().post(
					new TitleUpdateEvent(youtubeId, layerName, actionAsJson));
		}
	}

	private boolean resolveYoutubeApp() {
		final Intent probe = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube://"));
		// Looks for an activity in the YouTube package that handles vnd.youtube URIs; youtubeApp
		// stays null otherwise, which handleYoutubeUrl checks.
		youtubeApp = IntentUtils.findActivityForPackage(this, probe,
				"com.google.android.youtube");
		return youtubeApp != null;
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first and closes the screen only when there is nothing to go
		// back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layar_activity_web);
		final Intent intent = getIntent();
		rootLayout = (ViewGroup) findViewById(R.id.root_layout);
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		loadingPanel = findViewById(R.id.loadingPanel);
		progressBar = (ProgressBar) findViewById(R.id.loadingProgress);
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		progressBar.setProgress(0);
		final String title = intent.getStringExtra("Title");
		if (title != null) {
			setTitle(title);
		}
		url = intent.getStringExtra("UrlToOpen");
		// With no URL extra, the locale-specific about page is opened.
		if (url == null) {
			url = LocaleInfoProvider.getInstance().buildAboutUri()
					.toString();
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// From Jelly Bean on, file URLs may not read other files or other origins, though general
		// file access stays on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setGeolocationEnabled(true);
		// Geolocation permissions are stored in the app's cache directory.
		webView.getSettings().setGeolocationDatabasePath(
				getCacheDir().getAbsolutePath());
		// From Lollipop on, mixed HTTP content on HTTPS pages loads in compatibility mode.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		webView.setWebViewClient(pageClient);
		webView.setWebChromeClient(new WebActivityChromeClient(this));
		webView.setDownloadListener(new DownloadHandler(this));
		youtubeAvailable = resolveYoutubeApp();
		// For youtube.com pages, the text from "Android " up to the next ";" becomes "Android
		// 2.1"; for example, "(Linux; Android 9; X)" turns into "(Linux; Android 2.1; X)".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (url.contains("youtube.com/")) {
				final String userAgent = webView.getSettings()
						.getUserAgentString();
				final int st = userAgent.indexOf("Android ");
				final int en = userAgent.indexOf(";", st);
				final int def = userAgent.length();
				final String strNewUserAgent = userAgent.substring(0, st)
						+ "Android 2.1" + userAgent.substring(en, def);
				webView.getSettings().setUserAgentString(strNewUserAgent);
				Logger.debug(TAG, "Setting USER-AGENT: "
						+ strNewUserAgent);
			}
		}

		// twitter.com pages get a fixed mobile WebKit user agent, replacing any value set above.
		if (url.contains("twitter.com")) {
			webView.getSettings()
					.setUserAgentString(
							"Mozilla/5.0 AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		}
		// With the Post flag, postUrl's result is loaded as HTML only when it is non-null.
		// Otherwise the URL is loaded with the app's default headers plus an optional Referer.
		if ((intent.getExtras() != null)
				&& (intent.getBooleanExtra("Post", false))) {
			final Bundle data = intent.getBundleExtra("PostData");
			if (data != null) {
				final String result = postUrl(webView, url, data);
				if (result != null) {
					webView.loadData(result, "text/html", "utf-8");
				}
			}
		} else {
			final Map<String, String> headers = new HashMap<String, String>();
			headers.putAll(PlayerConfig.getInstance().getDefaultHeaders());
			if (intent.hasExtra("Referer")) {
				headers.put("Referer", intent.getStringExtra("Referer"));
			}
			webView.loadUrl(url, headers);
		}
		setupToolbar();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.layar_activity_web, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The view is detached from rootLayout before being stopped and destroyed; both fields are
		// non-null once onCreate has run.
		if ((rootLayout != null) && (webView != null)) {
			rootLayout.removeView(webView);
			webView.stopLoading();
			webView.destroy();
		}
		// Only an unfinished task is cancelled, with interruption allowed, and the field is then
		// cleared.
		if ((loadTask != null)
				&& (loadTask.getStatus() != AsyncTask.Status.FINISHED)) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The search key skips the activity's default key handling and is reported as not handled.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		if (item.getItemId() == R.id.menu_open_browser) {
			final Intent openBrowserIntent = new Intent();
			openBrowserIntent.setAction(Intent.ACTION_VIEW);
			// Opens the URL this screen was started with, not any page the user has navigated to
			// since.
			openBrowserIntent.setData(Uri.parse(url));
			startActivity(openBrowserIntent);
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		Logger.debug(TAG, "onPause");
		CookieSyncManager.getInstance().stopSync();
		WebViewLifecycle.pauseWebView(webView);
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "onResume");
		CookieSyncManager.getInstance().startSync();
		// Gives the stored callback to an existing load task on every resume.
		if (loadTask != null) {
			loadTask.setListener(callback);
		}
		WebViewLifecycle.resumeWebView(webView);
		super.onResume();
	}
}
