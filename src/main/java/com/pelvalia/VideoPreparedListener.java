/*
 * Once the video is prepared, attaches seek-complete and info listeners and seeks to the start
 * position passed in the intent. Playback then begins when the seek or the buffering finishes.
 */
package com.pelvalia;

import android.media.MediaPlayer;

import com.pelvalia.util.Logger;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoActivity videoActivity;

	VideoPreparedListener(final VideoActivity videoActivity) {
		this.videoActivity = videoActivity;
	}

	@Override
	public void onPrepared(final MediaPlayer mp) {
		// Preparation may complete after the activity has started finishing.
		if (videoActivity.videoView != null && !videoActivity.isFinishing()) {
			mp.setOnSeekCompleteListener(new SeekCompleteListener(this));
			mp.setOnInfoListener(new SeekInfoListener(this));
			// The position extra is a long number of milliseconds, cast to int for seekTo; a
			// missing extra seeks to 0.
			final int position = (int) videoActivity.getIntent().getLongExtra(
					VideoActivity.POSITION_EXTRA, 0);
			Logger.debug(VideoActivity.TAG, "position: " + position);
			mp.seekTo(position);
		}
	}
}
