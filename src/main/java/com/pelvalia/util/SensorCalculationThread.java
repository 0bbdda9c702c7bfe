/*
 * Gives the provider a looper thread; run creates the SensorHandler on it, publishes that handler
 * to the provider and loops until quit.
 */
package com.pelvalia.util;

import android.os.Looper;

class SensorCalculationThread extends Thread {
	
	final SensorOrientationProvider provider;
	
	SensorCalculationThread(SensorOrientationProvider provider, String name) {
		super(name);
		this.provider = provider;
	}
	
	@Override
	public void run() {
		Looper.prepare();
		provider.handler = new SensorHandler(provider);
		Looper.loop();
	}
}
