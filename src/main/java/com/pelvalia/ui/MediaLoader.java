/*
 * Creates a MediaPlayer for a URI on a background thread, then on the UI thread either gives it to
 * the owning AudioPlayerView or, if cancelLoad was called meanwhile, releases it. A null player
 * brings up an error dialog while the activity is still running. A ready player gets buffering,
 * seek and completion listeners. Its timeline and duration text are set up, it starts, and the
 * progress updater is posted.
 */
package com.pelvalia.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

class MediaLoader extends AsyncTask {

	Activity activity;

	private boolean cancelled = false;
	final AudioPlayerView owner;

	public MediaLoader(AudioPlayerView owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;

	}

	protected MediaPlayer createPlayer(Uri... params) {
		return MediaPlayer.create(owner.getContext(), params[0]);

	}

	public void cancelLoad() {
		// player isn't ready yet, this makes onPlayerReady release the
		// player instead of starting it
		cancelled = true;
	}

	protected void onPlayerReady(MediaPlayer player) {
		if (cancelled) {
			// A cancelled load must not touch owner.player, which may belong to a newer load.
			Logger.debug("AudioView", "stop playback");
			if (player != null) {
				player.release();
			}
			activity = null;
			return;
		}
		owner.player = player;
		if (owner.player == null) {
			// No dialog is shown once the activity is finishing or has been set to null by
			// release.
			if (activity != null && !activity.isFinishing()) {
				new AlertDialog.Builder(owner.getContext())
						.setMessage(R.string.audio_error)
						.setTitle(R.string.audio_error_title)
						.setCancelable(true)
						.setPositiveButton(R.string.ok, new ErrorDialogOkListener(this))
						.setOnCancelListener(new ErrorDialogCancelListener(this)).show();
			}
		} else {
			owner.player
					.setOnBufferingUpdateListener(new BufferingListener(this));
			owner.player.setOnSeekCompleteListener(new SeekCompleteListener(
					this));
			owner.player.setOnCompletionListener(new CompletionListener(this));

			final int duration = owner.player.getDuration();
			// A duration of 0 or less counts as live: the timeline stays indeterminate and the
			// text shows an infinity sign.
			owner.live = (duration <= 0);

			if (!owner.live) {
				owner.timeline.setIndeterminate(false);
				owner.timeline.setMax(owner.player.getDuration());
				owner.timeline.setEnabled(true);
			}
			owner.timeline.setVisibility(View.VISIBLE);
			owner.bufferingIndicator.setVisibility(View.GONE);
			owner.playButton.setImageResource(R.drawable.layar_btn_player_pause_x);
			owner.playButton.setVisibility(View.VISIBLE);
			// Example: 125000 ms gives 125 seconds, shown as 02:05.
			final int totalSeconds = duration / 1000;

			if (owner.live) {
				owner.durationText.setText("\u221E");
			} else {
				owner.durationText.setText(String.format("%02d:%02d",
						totalSeconds / 60, totalSeconds % 60));
			}
			owner.durationText.setVisibility(View.VISIBLE);

			owner.player.start();
			owner.post(owner.progressUpdater);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return createPlayer((Uri[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onPlayerReady((MediaPlayer) result);
	}
}
