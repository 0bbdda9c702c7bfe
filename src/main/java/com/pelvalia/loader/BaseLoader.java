/*
 * Shared plumbing for API loaders: it builds request URIs and runs a subclass's doLoad either on a
 * background task or synchronously. fetch calls doLoad and then reports the response to every
 * registered ParamListener. load stores the callback and starts a LoadTask, which calls fetch off
 * the UI thread and hands the result to that callback. The listener set is static, so all loaders
 * share it. Access to it synchronizes on the set itself, and the listeners also add extra query
 * parameters to every URI that buildUri produces.
 */
package com.pelvalia.loader;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.util.location.AddressResolver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base loader class used to make API calls. Retrieves results in background thread.
 *
 */
public abstract class BaseLoader {

    /**
     * The set is static, so every loader of every subclass shares it. Both reads lock on the set
     * object.
     */
    private static final Set listeners = new HashSet();
    
    private static final String TAG = BaseLoader.class.getSimpleName();
    
    protected static void notifyListeners(ApiResponse result) {
        synchronized (listeners) {
            for (Iterator it=listeners.iterator();it.hasNext();) {
                ParamListener listener = (ParamListener) it.next();
                listener.onResult(result);
            }
        }
    }
    
    /**
     * When two listeners supply the same key, the listener iterated last wins, and HashSet
     * iteration order is undefined.
     */
    protected static Map collectExtraParams() {
        Map extra = new HashMap();
        synchronized (listeners) {
            for (Iterator it=listeners.iterator();it.hasNext();) {
                ParamListener listener = (ParamListener) it.next();
                extra.putAll(listener.extraParams());
            }
        }    
        return extra;
    }
    
    protected Uri buildUri(String scheme, String host, String path) {
        return buildUri(scheme, host, path, null);
    }

    
    /**
     * Query parameters are appended in this order: the caller's params, the listener extras,
     * phoneId, version, and then the optional countryCode, localCountryCode and lang. Appending
     * rather than replacing means a key given both by the caller and by a listener is sent twice.
     * With a caller map {q=x}, no listeners and an empty country code, the query becomes
     * q=x&phoneId=…&version=8.5 followed by any network country code and the language.
     */
    protected Uri buildUri(String scheme, String host, String path, Map params) {
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host).path(path);
        if (params != null) {
            for (Iterator it=params.keySet().iterator();it.hasNext();) {
                String key = (String) it.next();
                String value = (String) params.get(key);
                builder.appendQueryParameter(key, value);
            }
        }
        Map extra = collectExtraParams();
        for (Iterator it=extra.keySet().iterator();it.hasNext();) {
            String key = (String) it.next();
            String value = (String) extra.get(key);
            builder.appendQueryParameter(key, value);
        }
        builder.appendQueryParameter("phoneId", LocalyticsHelper.getSessionKey());        
        builder.appendQueryParameter("version", "8.5");
        
        String countryCode = AddressResolver.getCountryCode(true);
        String localCountryCode = AddressResolver.getNetworkCountryCode();
        String language = AddressResolver.getLanguage();
        if (!TextUtils.isEmpty(countryCode)) {
            builder.appendQueryParameter("countryCode", countryCode);
        }
        if (!TextUtils.isEmpty(localCountryCode)) {
            builder.appendQueryParameter("localCountryCode", localCountryCode);
        }
        // The language is checked only against null, so an empty string is still sent as lang=.
        if (language != null) {
            builder.appendQueryParameter("lang", language);
        }
        return builder.build();
        
    }
    
    protected ResultCallback callback;

    /**
     * Load API response in background. The result will be returned in provided callback (in UI thread).
     * 
     * @param callback handler called with result when service call finishes.
     * @return loader task.
     */
    public LoadTask load(ResultCallback callback) {
        // The callback is stored on the loader, and LoadTask reads it only when it delivers the
        // result. Starting a second load before the first finishes therefore sends both results to
        // the newer callback.
        this.callback = callback;
        LoadTask task = new LoadTask(this);
        // From Honeycomb on, execute() runs AsyncTasks one after another; the thread pool executor
        // lets separate loads run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            task.execute();
        }
        return task;
    }
    
    /**
     * Runs on the calling thread, so under LoadTask the listeners are notified on the background
     * thread, before the callback runs on the UI thread.
     */
    public ApiResponse fetch() {
        ApiResponse response = doLoad();
        notifyListeners(response);
        return response;
    }
    
    protected abstract ApiResponse doLoad();
}
