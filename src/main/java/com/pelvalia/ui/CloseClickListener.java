/*
 * A click on the close button releases the owner's player and loader and hides the view.
 */
package com.pelvalia.ui;

import android.view.View;

/**
 * handles stop + cleanup
 * 
 */
class CloseClickListener implements View.OnClickListener {
	final AudioPlayerView owner;

	CloseClickListener(final AudioPlayerView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.release();
	}
}
