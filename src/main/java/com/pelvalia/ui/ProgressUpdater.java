/*
 * Runs every 500 ms while a non-live player plays, copying its position and the buffered amount to
 * the timeline.
 */
package com.pelvalia.ui;

import com.pelvalia.util.Logger;

/**
 * updates the progress bar, if not streaming Pauses updating after playback has
 * finished
 * 
 */

class ProgressUpdater implements Runnable {
	final AudioPlayerView owner;

	ProgressUpdater(final AudioPlayerView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.live && (owner.player != null) && owner.player.isPlaying()) {
			try {
				owner.timeline.setProgress(owner.player.getCurrentPosition());
				owner.timeline.setSecondaryProgress(owner.bufferedPosition);

				if (owner.player.isPlaying()) {
					owner.postDelayed(this, 500);
				}
			} catch (Exception e) {
				// A failure resets the bar to 0 and does not repost, so updates stop until the
				// updater is posted again.
				Logger.debug("AudioView", "error setting progress", e);
				owner.timeline.setProgress(0);
				owner.timeline.setSecondaryProgress(owner.bufferedPosition);
			}
		}
	}
}
