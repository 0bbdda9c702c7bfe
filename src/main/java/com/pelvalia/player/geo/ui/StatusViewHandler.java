/*
 * Rotation tick for StatusView: each message moves to the next registry entry modulo the registry
 * size, refreshes the text and schedules the next tick 5000 ms later.
 */
package com.pelvalia.player.geo.ui;

import android.os.Handler;
import android.os.Message;

/**
 * 
 * Handler that obtain the new message to display every 5 seconds.
 *
 */

class StatusViewHandler extends Handler {
		final StatusView statusView;

		StatusViewHandler(StatusView view) {
			super();
			statusView = view;
		}

		@Override
		public void handleMessage(Message m) {
			final int count = statusView.registry.getSize();
			statusView.messageIndex = (statusView.messageIndex + 1) % count;
			statusView.refreshText();
			statusView.handler.sendEmptyMessageDelayed(1, 5000);
		}
	};
