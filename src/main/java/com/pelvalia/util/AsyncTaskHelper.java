package com.pelvalia.util;

import android.os.AsyncTask;
import android.os.Build;

/**
 * Utility class for running AsyncTasks.
 */
public class AsyncTaskHelper {
	
	/** Delegates to the Honeycomb helper where available, else executes the task directly */
	private static void executeTask(AsyncTask task, boolean threadPool, Object... args) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			AsyncTaskHelper2.executeTask(task, threadPool, args);	
		} else {
			task.execute(args);
		}
	}
	
	/** Executes the task with the given parameters */
	public static void execute(AsyncTask task, Object... params) {
		// Always requests the thread pool; before Honeycomb the task simply runs through execute,
		// which ignores that flag.
		executeTask(task, true, params);
	}
	
}
