/*
 * Plays the video at the intent's URI in a VideoView with a media controller, and shows a
 * cancellable loading dialog with id 0 while it loads. The first onStart sets the URI, shows the
 * dialog and attaches a VideoPreparedListener, whose seek and info listeners later call
 * dismissProgressDialog and start the view. Cancelling the dialog or reaching the end of the video
 * leads to stopPlayback. The started flag keeps later onStart calls from loading the video again.
 */
package com.pelvalia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

public class VideoActivity extends SessionActivity implements DialogInterface.OnCancelListener {

	static final String TAG = VideoActivity.class.getSimpleName();

	private boolean started = false;
	MediaController controller;
	VideoView videoView;

	public static final String POSITION_EXTRA = TAG + ":position";

	/**
	 * Called from several listeners, possibly more than once, so any exception from removing the
	 * dialog is ignored.
	 */
	final void dismissProgressDialog() {
		try {
			removeDialog(0);
		} catch (final Exception ex) {
		}
	}

	/**
	 * The null checks cover calls made before onCreate has finished. Failures are logged rather
	 * than thrown, so teardown goes on.
	 */
	final void stopPlayback() {
		try {
			if (videoView != null) {
				videoView.stopPlayback();
			}
			if (controller != null) {
				controller.hide();
			}
		} catch (final Exception ex) {
			Logger.error(TAG, "stop playback failed", ex);
		}
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		dismissProgressDialog();
		stopPlayback();
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;
		super.onConfigurationChanged(newConfig);
		if (controller != null) {
			controller.requestLayout();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layar_activity_video);
		Logger.debug(TAG, "Starting video activity");

		videoView = (VideoView) findViewById(R.id.video);
		videoView.setOnCompletionListener(new VideoCompletionListener(this));

		// Passing false leaves out the fast-forward and rewind buttons.
		controller = new MediaController(this, false);
		videoView.setMediaController(controller);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog;
		switch (id) {

		// Only id 0 is known; any other id gives null.
		case 0:
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getText(R.string.video_loading));
			progressDialog.setOnCancelListener(this);
			dialog = progressDialog;
			break;

		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopPlayback();
	}

	@Override
	protected void onPause() {
		// Pauses the video before the activity finishes pausing.
		videoView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After each resume, a DelayedStartTask runs 2000 ms later on the controller's view queue.
		controller.postDelayed(new DelayedStartTask(this), 2000);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The URI, dialog and prepared listener are set only once, so returning from the
		// background does not reload the video.
		if (!started) {
			started = true;
			videoView.setVideoURI(getIntent().getData());
			showDialog(0);
			videoView.setOnPreparedListener(new VideoPreparedListener(this));
		}
	}
}
