/*
 * Sets up analytics and Crashlytics, wraps the default uncaught-exception handler and records
 * activity lifecycle events. The wrapping handler logs every uncaught exception to Crashlytics,
 * first adding HomeState.lastTitle when the stack trace mentions DrugSearchResultAdapter, then
 * passes the exception to the handler that was installed before. Each lifecycle callback adds the
 * activity's class name and the event name to a queue capped at 20 entries.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.priratec.mimsconsult.home.HomeState;

import io.fabric.sdk.android.Fabric;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;
import java.util.Queue;

public class CustomMultiDexApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

	public static boolean active = false;

	/**
	 * Holds at most 20 events, with the oldest at the head.
	 */
	private Queue<String> recentEvents = new LinkedList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		AnalyticsTracker.init(this);
		Fabric.with(this, new Crashlytics());

		// The previous handler is captured before it is replaced, so the normal crash handling
		// still runs after logging.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				// The full trace is written to a string only to test whether it names
				// DrugSearchResultAdapter; only that crash gets HomeState.lastTitle in its log.
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				String stackTrace = sw.toString();
				if (stackTrace.contains("DrugSearchResultAdapter")) {
					Crashlytics.log(HomeState.lastTitle);
				}
				ex.printStackTrace();
				Crashlytics.logException(ex);
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		});

		// Registers this class so that the callbacks below fire for every activity in the app.
		registerActivityLifecycleCallbacks(this);
	}

	// Keeps only the 20 most recent lifecycle events
	private void recordEvent(String event) {
		// With 20 entries, the head is removed before the add, so the 21st event drops the first
		// and the size stays at 20.
		if (this.recentEvents.size() >= 20) {
			this.recentEvents.remove();
		}
		this.recentEvents.add(event);
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		// Events read as the class name followed by the callback, for example
		// "com.priratec.mimsconsult.ConferenceArticlesActivity onActivityCreated".
		recordEvent(activity.getClass().getName() + " onActivityCreated");
		String message = activity.getClass().getName() + " onActivityCreated";
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		recordEvent(activity.getClass().getName() + " onActivityDestroyed");
		String message = activity.getClass().getName() + " onActivityDestroyed";
	}

	@Override
	public void onActivityPaused(Activity activity) {
		recordEvent(activity.getClass().getName() + " onActivityPaused");
		String message = activity.getClass().getName() + " onActivityPaused";
	}

	@Override
	public void onActivityResumed(Activity activity) {
		recordEvent(activity.getClass().getName() + " onActivityResumed");
		String message = activity.getClass().getName() + " onActivityResumed";
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
		recordEvent(activity.getClass().getName() + " onActivitySaveInstanceState");
		String message = activity.getClass().getName() + " onActivitySaveInstanceState";
	}

	@Override
	public void onActivityStarted(Activity activity) {
		recordEvent(activity.getClass().getName() + " onActivityStarted");
		String message = activity.getClass().getName() + " onActivityStarted";
	}

	@Override
	public void onActivityStopped(Activity activity) {
		recordEvent(activity.getClass().getName() + " onActivityStopped");
		String message = activity.getClass().getName() + " onActivityStopped";
	}
}
