package com.priratec.mimsconsult;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

/**
 * Activity class for Splash Screen.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splashscreen);

		
		
		((ImageView)this.findViewById(R.id.splashScreen)).setImageResource(R.drawable.splashscreen_in);

		/** Implements a runnable to remove the splash screen after a set time **/
		new Handler().postDelayed(new Runnable() {
			// The splash screen closes itself after 4000 ms (4 seconds). It starts no other
			// activity.
			public void run() {
				/** Close the current activity **/

				finish();

			}
		}, 4000);
		
		// The splash is recorded as shown as soon as it is created, before the delay ends.
		SessionPreferences userPrefs = new SessionPreferences(getApplicationContext());
		userPrefs.setSplashShown(true);
		
	}

}
