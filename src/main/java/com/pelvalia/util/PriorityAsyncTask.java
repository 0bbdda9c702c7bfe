/*
 * Runs the subclass work on the AsyncTask worker thread after renaming the thread, when
 * getThreadName is non-null, and setting its priority. Because doInBackground is final, subclasses
 * implement runInBackground instead.
 */
package com.pelvalia.util;

import android.os.AsyncTask;

/**
 * <p>
 * AsyncTask subclass with threading priorities.
 * </p>
 * 
 */
public abstract class PriorityAsyncTask extends AsyncTask {
	private int priority = Thread.NORM_PRIORITY;

	@Override
	protected final Object doInBackground(Object... params) {
		Thread thisThread = Thread.currentThread();
		if (getThreadName() != null) {
			thisThread.setName(getThreadName());
		}
		thisThread.setPriority(priority);
		return runInBackground(params);
	}

	protected abstract String getThreadName();

	protected abstract Object runInBackground(Object... params);

}
