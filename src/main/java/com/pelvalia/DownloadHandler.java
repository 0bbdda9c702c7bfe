/*
 * Starts a file download for each download the web view reports. A fresh ImageDownloadTask is
 * stored in the activity's loadTask field, so it replaces any earlier one there. A
 * DocumentDownloadListener gets its results, and the file is saved under a guessed name in the
 * public downloads folder.
 */
package com.pelvalia;

import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.pelvalia.data.cache.ImageDownloadTask;

/**
 * Downloads files the web page links to into the public download folder.
 */
class DownloadHandler implements DownloadListener {
	final WebActivity activity;

	DownloadHandler(final WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
			final String mimetype, final long contentLength) {
		activity.loadTask = new ImageDownloadTask();
		activity.loadTask.setListener(new DocumentDownloadListener(activity));
		// The three task arguments are the source URL, the target folder path and the file name
		// that URLUtil guesses from the URL, content disposition and MIME type.
		activity.loadTask.execute(new String[] {url,
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath(),
				URLUtil.guessFileName(url, contentDisposition, mimetype)});
	}
}
