/*
 * Seeks the audio activity's player to the timeline position the user drags to, but only
 * onProgressChanged acts; touch start and stop do nothing.
 */
package com.pelvalia;

import android.widget.SeekBar;

/**
 * Seeks the player when the user drags the timeline.
 */
class TimelineSeekListener implements SeekBar.OnSeekBarChangeListener {
	final AudioActivity activity;

	TimelineSeekListener(final AudioActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Progress set by code reports fromUser false and is skipped, so updating the bar does not
		// seek the player; a null player is skipped too.
		if (fromUser && activity.player != null) {
			activity.player.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
