package com.pelvalia;

/**
 * Starts playback shortly after the screen resumed.
 */
class DelayedStartTask implements Runnable {
	final VideoActivity activity;

	DelayedStartTask(final VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoView.start();
	}
}
