package com.pelvalia.ui;

import android.view.animation.Animation;

/**
 * Completes show(): listeners hear of it once the show animation ended.
 */
class ShowAnimationListener implements Animation.AnimationListener {
	private final AudioPlayerView owner;

	ShowAnimationListener(final AudioPlayerView audioPlayerView) {
		owner = audioPlayerView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.notifyShown();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
