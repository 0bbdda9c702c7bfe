package com.pelvalia.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final AudioPlayerView owner;
	/**
	 * true if user is moving the seekbar
	 */
	private boolean dragging;

	/**
	 * the progress to set when the user stops the seekbar
	 */
	private int pendingProgress;

	SeekBarListener(final AudioPlayerView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Only user changes count, so progress set by ProgressUpdater never triggers a seek.
		// Values are milliseconds.
		if (fromUser) {
			dragging = true;
			pendingProgress = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Reset per gesture so a touch without movement does not seek.
		dragging = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (dragging) {
			owner.safeSeekTo(pendingProgress);
		}
	}
}
