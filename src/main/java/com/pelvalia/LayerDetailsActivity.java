/*
 * Hosts a LayerDetailsFragment in the content container and passes it the launching intent's
 * extras as its arguments.
 */
package com.pelvalia;

import android.os.Bundle;

import com.pelvalia.details.LayerDetailsFragment;
import com.pelvalia.localytics.SessionActivity;
import com.pelvalia.player.R;

public class LayerDetailsActivity extends SessionActivity {

	public LayerDetailsFragment getModeFlag() {
		return new LayerDetailsFragment();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layar_activity_layer_details);
		// On recreation the fragment manager restores the earlier fragment, so adding one here as
		// well would put a duplicate on screen.
		if (savedInstanceState == null) {
			// New fragment instance required.
			final LayerDetailsFragment fragment = getModeFlag();
			// Pass intent extras to fragment.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.content,
					fragment).commit();
		}
	}
}
