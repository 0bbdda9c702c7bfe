/*
 * Prepares a MediaPlayer for a URI off the UI thread and hands it to AudioActivity, whose player,
 * timeline, buttons, handler and progress updater this task writes into. onPostExecute, on the UI
 * thread, releases the player if the activity is finishing, shows an error dialog if creation
 * returned null, and otherwise wires listeners, fills in the UI and starts playback. The task must
 * be executed with at least one URI.
 */
package com.pelvalia;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.pelvalia.player.R;

class AudioPrepareTask extends AsyncTask<Uri, Integer, MediaPlayer> {

	final AudioActivity activity;

	AudioPrepareTask(final AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	protected MediaPlayer doInBackground(final Uri... uris) {
		// Only the first URI is used; MediaPlayer.create returns null when it cannot prepare the
		// source, which onPostExecute treats as the error case.
		return MediaPlayer.create(activity, uris[0]);
	}

	@Override
	protected void onPostExecute(final MediaPlayer newPlayer) {
		// Once the activity is finishing, the new player is only released.
		if (activity.isFinishing()) {
			if (newPlayer != null) {
				newPlayer.release();
			}
		} else {
			activity.player = newPlayer;
			if (activity.player == null) {
				new AlertDialog.Builder(activity).setCancelable(true).setTitle(activity.getText(R.string.audio_error_title))
						.setMessage(activity.getText(R.string.audio_error)).setPositiveButton(activity.getText(R.string.ok), new AudioErrorClickListener(this))
						.setOnCancelListener(new AudioErrorCancelListener(this)).show();
			} else {
				activity.player.setOnBufferingUpdateListener(new AudioBufferingListener(this));
				activity.player.setOnCompletionListener(new AudioCompletionListener(this));
				activity.timeline.setMax(activity.player.getDuration());
				activity.timeline.setEnabled(true);
				activity.timeline.setVisibility(View.VISIBLE);
				activity.playButton.setImageResource(android.R.drawable.ic_media_pause);
				activity.playButton.setEnabled(true);
				activity.playButton.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.progressLoading).setVisibility(View.GONE);
				activity.findViewById(R.id.status).setVisibility(View.GONE);
				// Milliseconds are cut to whole seconds, so 125400 ms gives 125 s, shown as 02:05.
				int dur = activity.player.getDuration() / 1000;
				int dmin = dur / 60;
				int dsec = dur % 60;
				activity.durationView.setText(String.format("%02d:%02d", dmin, dsec));
				activity.durationView.setVisibility(View.VISIBLE);
				activity.currentPositionView.setText(String.format("%02d:%02d", 0, 0));
				activity.currentPositionView.setVisibility(View.VISIBLE);
				activity.player.start();
				// Progress polling is posted only after playback has started.
				activity.handler.post(activity.progressUpdater);
			}
		}
	}

}
