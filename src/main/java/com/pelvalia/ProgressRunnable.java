/*
 * Keeps the timeline and the position label in step with the audio player. It reposts itself every
 * second and stops as soon as the player is null or not playing.
 */
package com.pelvalia;

/**
 * Shows the playback position every second while the player plays.
 */
class ProgressRunnable implements Runnable {
	final AudioActivity activity;

	ProgressRunnable(final AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.player != null && activity.player.isPlaying()) {
			int pos = activity.player.getCurrentPosition();
			activity.timeline.setProgress(pos);
			// Shows minutes and seconds. For example, 125000 ms gives 125000 / 60000 = 2 and 125 %
			// 60 = 5, so "02:05".
			activity.currentPositionView.setText(String.format("%02d:%02d", pos / 60000, pos / 1000 % 60));
			activity.handler.postDelayed(this, 1000);
		}
	}
}
