/*
 * Works like ServiceCallback, but onResult also receives any extra objects the caller attaches to
 * a result.
 */
package com.priratec.mimsconsult.services;

import android.content.Context;

import java.util.HashMap;

public interface ExtraServiceCallback extends ServiceBase {
	
	void onResult(HashMap<String, String> result,ApiAction reqType,Object... objItem);
	public Context getApplicationContext();
	
	
}
