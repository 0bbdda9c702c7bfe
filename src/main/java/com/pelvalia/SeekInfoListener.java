/*
 * When buffering ends, dismisses the loading dialog and starts the video again. This is a second
 * way playback resumes after VideoPreparedListener's seek.
 */
package com.pelvalia;

import android.media.MediaPlayer;

class SeekInfoListener implements MediaPlayer.OnInfoListener {
	final VideoPreparedListener preparedListener;

	SeekInfoListener(final VideoPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			preparedListener.videoActivity.dismissProgressDialog();
			preparedListener.videoActivity.videoView.start();
		}
		// Returning true marks every info event as handled, including the ones ignored here.
		return true;
	}
}
