/*
 * Toggles the owner's player between playing and paused and swaps the button image to match;
 * clicks before a player exists do nothing.
 */
package com.pelvalia.ui;

import android.view.View;

import com.pelvalia.player.R;

class PlayPauseClickListener implements View.OnClickListener {
	final AudioPlayerView owner;

	PlayPauseClickListener(final AudioPlayerView owner) {
		this.owner = owner;
	}

	// handles play/pause clicks
	@Override
	public void onClick(final View v) {
		if (owner.player != null) {
			if (owner.player.isPlaying()) {
				owner.player.pause();
				owner.playButton.setImageResource(R.drawable.layar_btn_player_play_x);
			} else {

				// ProgressUpdater stops reposting itself once playback stops, so resuming must
				// post it again.
				owner.player.start();
				// kick off the progress handler again
				owner.post(owner.progressUpdater);
				owner.playButton.setImageResource(R.drawable.layar_btn_player_pause_x);

			}
		}
	}
}
