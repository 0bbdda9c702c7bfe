/*
 * Plays an audio stream from the launching intent's data URI, with a play button, a seek bar and
 * labels for position and duration. onCreate wires the controls and leaves them disabled. Every
 * onStart resets the position, shows the loading views and hides the controls, then runs an
 * AudioPrepareTask on the URI; the task is given this activity, and the player, position and views
 * are kept in package-visible fields. onPause only pauses, while onStop stops the player, releases
 * it and sets it to null, so each return to the foreground prepares a new player.
 */
package com.pelvalia;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.R;

public class AudioActivity extends SessionActivity implements DialogInterface.OnCancelListener {

	/**
	 * Null until a player is assigned and again after onStop, so every use in this class checks
	 * for null first.
	 */
	MediaPlayer player = null;
	int playbackPosition = 0;

	ImageButton playButton;
	SeekBar timeline;
	TextView currentPositionView;
	TextView durationView;
	Handler handler;
	/**
	 * Built by the field initializer, so it exists and holds this activity before onCreate runs.
	 */
	Runnable progressUpdater = new ProgressRunnable(this);

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Cancelling the dialog stops any playback and closes the screen instead of leaving it
		// without audio.
		if (player != null) {
			player.stop();
		}
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		setContentView(R.layout.layar_activity_audio);
		playButton = (ImageButton) findViewById(R.id.btnPlay);
		playButton.setOnClickListener(new PlayClickListener(this));
		// Both controls start disabled so they cannot act before a player exists.
		playButton.setEnabled(false);
		timeline = (SeekBar) findViewById(R.id.timeline);
		timeline.setOnSeekBarChangeListener(new TimelineSeekListener(this));
		timeline.setEnabled(false);

		currentPositionView = (TextView) findViewById(R.id.currentPosistion);
		durationView = (TextView) findViewById(R.id.duration);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_MENU:
			if (player != null) {
				player.stop();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null && player.isPlaying())
			player.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each start plays from the beginning, because the player released in onStop is gone.
		playbackPosition = 0;
		findViewById(R.id.progressLoading).setVisibility(View.VISIBLE);
		findViewById(R.id.status).setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		timeline.setVisibility(View.GONE);
		currentPositionView.setVisibility(View.GONE);
		durationView.setVisibility(View.GONE);
		final AudioPrepareTask prepareTask = new AudioPrepareTask(this);
		prepareTask.execute(getIntent().getData());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (player != null) {
			player.stop();
			// Release frees the native player, and setting the field to null makes the later null
			// checks skip it.
			player.release();
			player = null;
		}
	}
}
