package com.pelvalia.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.pelvalia.player.R;

/**
 * stops the buffering animation when the seek to the buffered position is
 * complete
 * 
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final MediaLoader loader;

	SeekCompleteListener(final MediaLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		// Undoes what safeSeekTo showed: the indicator goes and the play button returns with the
		// pause icon.
		loader.owner.bufferingIndicator.setVisibility(View.GONE);
		loader.owner.playButton.setImageResource(R.drawable.layar_btn_player_pause_x);
		loader.owner.playButton.setVisibility(View.VISIBLE);
	}
}
