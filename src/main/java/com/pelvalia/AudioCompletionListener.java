/*
 * Resets the audio controls when playback reaches its end: the button shows the play icon again
 * and the timeline returns to its start.
 */
package com.pelvalia;

import android.media.MediaPlayer;

/**
 * Rewinds the controls when the audio ends.
 */
class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
	final AudioPrepareTask task;

	AudioCompletionListener(final AudioPrepareTask task) {
		this.task = task;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		task.activity.playButton.setImageResource(android.R.drawable.ic_media_play);
		task.activity.timeline.setProgress(0);
	}
}
