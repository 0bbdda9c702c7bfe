/*
 * Adds page-by-page fetching on top of BaseLoader. Each fetch sends the stored pageKey and then
 * replaces it with the next key from the PageResponse. requestCount and pageKey together decide
 * whether another request may be made at all.
 */
package com.pelvalia.loader;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class used for service calls that support paging.
 */
public abstract class PagedLoader extends BaseLoader {

    protected String pageKey = null;
    int requestCount = 0;
    
    /**
     * Add paging params if available.
     */
    @Override
    protected Uri buildUri(String scheme, String host, String path, Map params) {
        // The caller's map is written into, so it keeps the pageKey entry after the URI is built.
        if (params == null) {
            params = new HashMap();
        }
        if (pageKey != null) {
            params.put("pageKey", pageKey);
        }
        return super.buildUri(scheme, host, path, params);
    }

    public LoadTask load(ResultCallback callback) {
        return loadWithLimit(callback, Integer.MAX_VALUE);
    }

    public LoadTask loadWithLimit(ResultCallback callback, int limit) {
        this.callback = callback;
        // load passes Integer.MAX_VALUE as the limit, which PageLoadTask receives unchanged.
        LoadTask task = new PageLoadTask(this,limit);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        return task;
    }

    @Override
    public ApiResponse fetch() {
        return fetchPage();
    }
    
    public PageResponse fetchPage() {
        PageResponse response = null;
        // The first call always makes a request, and later calls make one only while a next key is
        // known. For example, if the first page has next key A and the second has none, call one
        // fetches with no key, call two sends pageKey=A, and call three returns null without a
        // request.
        if (requestCount == 0 || pageKey != null) {
            requestCount++;
            // doLoad must return a PageResponse and not null, since the result is cast and then
            // queried at once.
            response = (PageResponse) super.fetch();
            if (response.hasMorePages()) {
                pageKey = response.getNextPageKey();
            } else {
                pageKey = null;
            }
        }
        return response;
    }
    
}
