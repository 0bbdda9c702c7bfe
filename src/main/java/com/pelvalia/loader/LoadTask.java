/*
 * AsyncTask that runs the loader's fetch on a background thread and passes the result to the
 * loader's callback on the UI thread.
 */
package com.pelvalia.loader;

import android.os.AsyncTask;

public class LoadTask extends AsyncTask<Void,ApiResponse,ApiResponse> {
    
    final BaseLoader loader;
    
    public LoadTask(BaseLoader loader) {
        this.loader = loader;
    }
    
    protected ApiResponse loadInBackground(Void... params) {
        return loader.fetch();
    }
    
    protected void deliverResult(ApiResponse result) {
        // No delivery happens after cancellation or without a callback. The callback is read from
        // the loader at this point, not when the task was created.
        if (!isCancelled() && loader.callback != null) {
            loader.callback.onResult(result);
        }
    }
    
    @Override
    protected ApiResponse doInBackground(Void... params) {
        return loadInBackground(params);
    }
    
    protected void onPostExecute(ApiResponse result) {
        deliverResult(result);
    }
}
