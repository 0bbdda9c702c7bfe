/*
 * Android Handler that, on any message, reruns the controller's onLocation with the controller's
 * last stored location.
 */
package com.pelvalia.controller;

import android.os.Handler;
import android.os.Message;

class AutoTriggerHandler extends Handler {
	
	final AutoTriggerController controller;
	
	AutoTriggerHandler(AutoTriggerController controller) {
		this.controller = controller;
	}
	
	@Override
	public void handleMessage(Message msg) {
		controller.onLocation(controller.lastLocation);
	}
}
