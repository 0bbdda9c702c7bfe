/*
 * Connects WebView chrome events to WebActivity. Page geolocation requests are answered through a
 * yes/no dialog. Page load progress is mirrored onto the activity's progress bar and loading
 * panel.
 */
package com.pelvalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvalia.player.R;

class WebActivityChromeClient extends WebChromeClient {

	final WebActivity activity;

	WebActivityChromeClient(final WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		// A finishing activity cannot host a dialog, so the request is refused at once. Otherwise
		// yes, no and cancel each invoke the callback, with retain false so the answer is not
		// remembered.
		if (activity.isFinishing()) {
			callback.invoke(origin, false, false);
			return;
		}
		new AlertDialog.Builder(activity).setCancelable(true).setTitle(origin)
				.setMessage("This page wants to use your location.")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				}).show();
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		activity.progressBar.setProgress(progress);
		// The panel is toggled only when no download task is running, so a document download keeps
		// it visible; it hides at 100.
		if (activity.loadTask == null || activity.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
			activity.loadingPanel.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
		}
	}
}
