/*
 * At the end of playback the owner's release stops and frees the player, cancels the loader and
 * hides the view, so playing again needs a new play call.
 */
package com.pelvalia.ui;

import android.media.MediaPlayer;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

/**
 * sets the play button image on completion + notifies listener
 * 
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaLoader loader;

	CompletionListener(final MediaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		Logger.debug("AudioView", "onCompletion");
		loader.owner.playButton.setImageResource(R.drawable.layar_btn_player_play_x);
		
		loader.owner.release();
	}
}
