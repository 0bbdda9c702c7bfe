/*
 * Receives each task's reply map on the UI thread and supplies the Context used to resolve service
 * URLs.
 */
package com.priratec.mimsconsult.services;

import android.content.Context;

import java.util.HashMap;

public interface ServiceCallback extends ServiceBase {
	
	void onResult(HashMap<String, String> result,ApiAction reqType);
	public Context getApplicationContext();
	
	
}
