package com.pelvalia;

import android.media.MediaPlayer;

/**
 * Shows the buffered part of the audio on the timeline.
 */
class AudioBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final AudioPrepareTask task;

	AudioBufferingListener(final AudioPrepareTask task) {
		this.task = task;
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		task.activity.timeline.setSecondaryProgress(task.activity.timeline.getMax() * percent / 100);
	}
}
