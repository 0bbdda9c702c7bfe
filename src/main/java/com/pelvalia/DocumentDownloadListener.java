/*
 * Drives WebActivity's loading panel and progress bar while a document download runs, then reacts
 * to the result code. The start and progress callbacks touch the views only when both are present.
 * The finish callback hides them and either opens the downloaded file or reports an error. Both
 * the finish and the cancel callbacks clear activity.loadTask.
 */
package com.pelvalia;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvalia.data.cache.DownloadListener2;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

class DocumentDownloadListener implements DownloadListener2 {

	final WebActivity activity;

	DocumentDownloadListener(final WebActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStarted() {
		if (activity.progressBar != null && activity.loadingPanel != null) {
			activity.loadingPanel.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(0);
		}
	}

	@Override
	public void onProgressUpdate(final int progress) {
		if (activity.progressBar != null && activity.loadingPanel != null) {
			activity.loadingPanel.setVisibility(View.VISIBLE);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.progressBar.setProgress(progress);
			Logger.debug(WebActivity.TAG, "onProgressUpdate " + progress);
		}
	}

	@Override
	public void onDownloadFinished(final int responseCode, final String path) {
		activity.loadingPanel.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.GONE);
		// Codes 0 and -3 open the file at path and finish; -1 shows a no-connection toast and
		// finishes; -4 goes to ErrorDialogs; any other code only hides the progress views.
		switch (responseCode) {
		case 0:
		case -3:
			if (Logger.isLoggable(Log.DEBUG)) {
				Logger.debug(WebActivity.TAG, "response code " + responseCode + " filepath " + (path == null ? "null" : path));
			}
			if (!TextUtils.isEmpty(path)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The local path becomes a file URI typed application/pdf; if no app can handle
				// it, startActivity throws and the catch shows a toast instead.
				intent.setDataAndType(Uri.parse("file://" + path), "application/pdf");
				try {
					activity.startActivity(intent);
					Toast.makeText(activity.getApplicationContext(), R.string.leaving_message, Toast.LENGTH_LONG).show();
				} catch (RuntimeException e) {
					Logger.debug(WebActivity.TAG, "cannot open document " + e);
					Toast.makeText(activity.getApplicationContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(activity, R.string.error_no_connection, Toast.LENGTH_LONG).show();
			}
			activity.finish();
			break;

		case -1:
			Toast.makeText(activity.getApplicationContext(), R.string.error_no_connection, Toast.LENGTH_LONG).show();
			activity.finish();
			break;

		case -4:
			// With code -10 and finish set, ErrorDialogs posts a NoConnectionRunnable that toasts
			// and then finishes the activity.
			ErrorDialogs.handleApiResponse(activity, new ApiResponse(-10), true, -1, false);
			break;
		}
		activity.loadTask = null;
	}

	@Override
	public void onDownloadCancelled() {
		activity.loadTask = null;
		activity.finish();
	}
}
