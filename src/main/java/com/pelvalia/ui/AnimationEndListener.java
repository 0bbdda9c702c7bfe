/*
 * When the hide animation of an AudioPlayerView ends, sets that view to GONE and then tells its
 * state listener; start and repeat events are ignored.
 */
package com.pelvalia.ui;

import android.view.View;
import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	private final AudioPlayerView owner;

	AnimationEndListener(final AudioPlayerView audioPlayerView) {
		owner = audioPlayerView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		owner.setVisibility(View.GONE);
		owner.notifyHidden();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// ignore
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// ignore
	}
}
