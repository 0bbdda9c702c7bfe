/*
 * Starts an AsyncTask with the given arguments on the shared thread pool when concurrent is true,
 * otherwise on the serial executor.
 */
package com.pelvalia.util;

import android.os.AsyncTask;

class AsyncTaskHelper2 {

    @SuppressWarnings("unchecked")
    public static void executeTask(AsyncTask task, boolean concurrent, Object... args) {
        task.executeOnExecutor(concurrent ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR, args);
    }
}
