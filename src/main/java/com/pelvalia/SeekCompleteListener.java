/*
 * When a seek finishes, removes the loading dialog and starts the VideoView of the activity
 * reached through the VideoPreparedListener. This completes the resume path that began with its
 * seekTo.
 */
package com.pelvalia;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final VideoPreparedListener preparedListener;

	SeekCompleteListener(final VideoPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		preparedListener.videoActivity.dismissProgressDialog();
		preparedListener.videoActivity.videoView.start();
	}
}
