/*
 * Stops playback and hides the controller when the video reaches its end.
 */
package com.pelvalia;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoActivity activity;

	VideoCompletionListener(final VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		activity.stopPlayback();
	}
}
