/*
 * A compact audio player view. play cancels any pending load, frees the previous MediaPlayer,
 * resets the timeline, shows the buffering spinner and gives the URI to a MediaLoader, which
 * creates the player in the background and connects its listeners. The player, widgets, buffered
 * position and live flag are package-visible so the listener classes can update them directly.
 * release stops and frees the player, cancels and detaches the loader and hides the view; hide and
 * show use animations when they are set and report to the PlayerStateListener.
 */
package com.pelvalia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvalia.player.R;
import com.pelvalia.util.Logger;

public class AudioPlayerView extends LinearLayout {

	/**
	 * Set by MediaLoader once loading finishes and cleared by release or play; null while loading,
	 * so the code here checks it before use.
	 */
	MediaPlayer player = null;

	/**
	 * Buffered amount in milliseconds, written by BufferingListener and shown as secondary
	 * progress; reset to 0 by each play.
	 */
	int bufferedPosition = 0;

	SeekBar timeline;

	ProgressBar bufferingIndicator;

	ImageView playButton;

	private View closeButton;

	TextView durationText;

	/**
	 * True when the loaded player reports a duration of 0 or less; the timeline then stays
	 * indeterminate and ProgressUpdater does nothing.
	 */
	boolean live;

	private MediaLoader loader;

	Runnable progressUpdater = new ProgressUpdater(this);

	private Animation showAnimation;

	private Animation hideAnimation;

	private PlayerStateListener stateListener;

	public AudioPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.layar_view_audio, this);
	}

	void safeSeekTo(final int position) {
		Logger.debug("AudioView", "safeSeekTo: " + position);
		if (player != null) {
			try {
				// The spinner replaces the play button until SeekCompleteListener restores it; if
				// seekTo throws, the swap is undone at once.
				playButton.setVisibility(View.GONE);
				bufferingIndicator.setVisibility(View.VISIBLE);
				player.seekTo(position);
			} catch (IllegalStateException e) {
				// player in wrong state
				Logger.debug("AudioView", "Cannot seek to position " + position,
						e);
				bufferingIndicator.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private static void stopSafely(final MediaPlayer player) {
		try {
			player.stop();
		} catch (IllegalStateException e) {
			// player in wrong state
			Logger.debug("AudioView", "Cannot stop media player", e);
		}
	}

	private static void releasePlayer(final MediaPlayer player) {

		try {
			player.release();
		} catch (Exception e) {
			// player in wrong state
			Logger.error("AudioView", "Cannot release media player", e);
		}
	}

	final void notifyShown() {
		if (stateListener != null) {
			stateListener.onShown();
		}
	}

	final void notifyHidden() {
		if (stateListener != null) {
			stateListener.onHidden();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		bufferingIndicator = (ProgressBar) findViewById(R.id.bufferingIndicator);
		bufferingIndicator.setVisibility(View.GONE);

		playButton = (ImageView) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new PlayPauseClickListener(this));
		closeButton = findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new CloseClickListener(this));
		timeline = (SeekBar) findViewById(R.id.timeline);
		timeline.setOnSeekBarChangeListener(new SeekBarListener(this));
		durationText = (TextView) findViewById(R.id.duration);
	}

	public void setStateListenerListener(PlayerStateListener listener) {
		stateListener = listener;
	}

	public void pause() {
		if (player != null) {
			player.pause();
			playButton.setImageResource(R.drawable.layar_btn_player_play_x);
		}
	}

	public void release() {
		Logger.debug("AudioView", "releasing player");
		if (loader != null) {
			loader.cancelLoad();
		}
		if (player != null) {
			stopSafely(player);
			releasePlayer(player);
			player = null;
		} else {
			Logger.debug("AudioView", "can't release and stop player it's null");
		}
		if (loader != null) {
			Logger.debug("AudioView", "mediaLoader is not null - killing");

			// The loader was already cancelled above, so a late result is released rather than
			// played; dropping the activity also stops it from showing a dialog.
			loader.activity = null;
			loader = null;
		}
		hide();
	}

	public void hide() {
		if (getVisibility() == View.VISIBLE) {

			if (hideAnimation == null) {
				setVisibility(View.GONE);
				notifyHidden();
			} else {
				hideAnimation
						.setAnimationListener(new AnimationEndListener(this));
				startAnimation(hideAnimation);
			}
		}
	}

	public void play(Intent intent, Activity activity) {

		Logger.debug("AudioView", "play intent=" + intent.toString());

		// A running load is only flagged; its player is released in onPlayerReady when it arrives.
		if (loader != null && loader.getStatus() != AsyncTask.Status.FINISHED) {
			loader.cancelLoad();
		}
		bufferedPosition = 0;
		Logger.debug("AudioView", "Playing audio: "
				+ intent.getData().toString());

		if (player != null) {
			// Unposting the updater first keeps it from polling a player that is about to be
			// released.
			removeCallbacks(progressUpdater);
			stopSafely(player);
			releasePlayer(player);
			player = null;
		}

		timeline.setEnabled(false);
		timeline.setIndeterminate(true);
		timeline.setProgress(0);
		durationText.setText("  ");
		playButton.setVisibility(View.GONE);
		bufferingIndicator.setVisibility(View.VISIBLE);
		// Shows pause because the loader starts playback by itself once the player is ready.
		playButton.setImageResource(R.drawable.layar_btn_player_pause_x);

		Logger.debug("AudioView", "playing audio");

		loader = new MediaLoader(this, activity);

		loader.execute(new Uri[] { intent.getData() });

		setVisibility(View.VISIBLE);
	}

	public void show() {
		if (getVisibility() != View.VISIBLE) {

			setVisibility(View.VISIBLE);

			if (showAnimation == null) {
				notifyShown();
			} else {
				showAnimation
						.setAnimationListener(new ShowAnimationListener(this));
				startAnimation(showAnimation);
			}
		}
	}

}
