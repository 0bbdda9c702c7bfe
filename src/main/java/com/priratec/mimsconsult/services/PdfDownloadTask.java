/*
 * Builds a DownloadManager request for the URL on a background thread and enqueues it. The id that
 * enqueue returns becomes the task's result.
 */
package com.priratec.mimsconsult.services;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

/**
 * Hands a document URL to the system download manager, saved under the app's Downloads folder.
 */
public final class PdfDownloadTask extends AsyncTask<Void, Void, Long> {

	private final Context context;
	private final String url;

	public PdfDownloadTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	protected Long doInBackground(Void... params) {
		Uri uri = Uri.parse(url);
		// The last path segment serves as both the notification title and the saved file name. For
		// example, .../files/guide.pdf is saved as guide.pdf, and a URL with no path falls back to
		// "document".
		String name = uri.getLastPathSegment() == null ? "document" : uri.getLastPathSegment();
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, name);
		return ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
