/*
 * Ties the analytics session to when the activity is visible. The mode flag is "1" on the LAYAR
 * platform and "0" otherwise. A subclass can return false from shouldTrackSession to skip starting
 * a session, though onPause still schedules a close. MessageManager is attached on resume and
 * detached on pause, and volume keys adjust the music stream.
 */
package com.pelvalia.localytics;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelvalia.data.message.MessageManager;
import com.pelvalia.player.BuildFlavor;
import com.pelvalia.player.PlayerConfig;

/**
 * Activity that starts the analytics session on resume and schedules its close on pause.
 */
public class SessionActivity extends FragmentActivity {

	private String getModeFlag() {
		return (PlayerConfig.getInstance().getPlatform() == BuildFlavor.LAYAR
				? "1" : "0");
	}

	protected boolean shouldTrackSession() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalyticsHelper.scheduleSessionClose(this);
		MessageManager.getInstance().detach();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (shouldTrackSession()) {
			LocalyticsHelper.startSession(getApplicationContext(), getModeFlag(), "1");
		}
		MessageManager.getInstance().attach(this);
	}
}
