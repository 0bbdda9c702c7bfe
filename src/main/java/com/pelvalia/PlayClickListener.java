/*
 * Switches the audio player between playing and paused and sets the button icon to match. Starting
 * playback also posts the progress updater again, because that runnable stops rescheduling itself
 * as soon as the player is not playing.
 */
package com.pelvalia;

import android.view.View;

/**
 * Toggles between play and pause.
 */
class PlayClickListener implements View.OnClickListener {
	final AudioActivity activity;

	PlayClickListener(final AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if (activity.player.isPlaying()) {
			activity.player.pause();
			activity.playButton.setImageResource(android.R.drawable.ic_media_play);
		} else {
			activity.player.start();
			activity.playButton.setImageResource(android.R.drawable.ic_media_pause);
			activity.handler.post(activity.progressUpdater);
		}
	}
}
