/*
 * Turns a buffering percentage into milliseconds for the owner: with a 200000 ms duration and 40
 * percent, 200000 / 100 * 40 gives 80000.
 */
package com.pelvalia.ui;

import android.media.MediaPlayer;

import com.pelvalia.util.Logger;

/**
 * notifies caller of buffering
 * 
 */

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
	final MediaLoader loader;

	BufferingListener(final MediaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		Logger.debug("AudioView", "onBufferingUpdate: " + percent);
		loader.owner.bufferedPosition = (mp.getDuration() / 100) * percent;
	}
}
