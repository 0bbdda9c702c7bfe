/*
 * Click handler for the watermark view; it opens a fixed about page in WebActivity, started from
 * the owning fragment and built with that fragment's activity.
 */
package com.pelvalia.player.fragment;

import android.content.Intent;
import android.view.View;

import com.pelvalia.WebActivity;

class WatermarkClickListener implements View.OnClickListener {

	final AbstractPlayerFragment	owner;
	
	WatermarkClickListener(AbstractPlayerFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner.getActivity(), WebActivity.class);
		intent.putExtra("UrlToOpen", "http://www.ar-browser.example/about/sdk-info");
		owner.startActivity(intent);
	}

}
