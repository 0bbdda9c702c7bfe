/*
 * Entry point for cached resource requests. Each URL has at most one pending LoadTask, run on a
 * fixed pool of ten threads, and later requests for the same URL join that task. pendingTasks maps
 * URL to task and is accessed here under its own monitor. The CacheDatabase, DiskCache and
 * ResourceDownloader built in the constructor are shared by all tasks. The static demo flag keeps
 * expired entries in use and disables disk cleanup.
 */
package com.pelvalia.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.pelvalia.util.BoundedCache;
import com.pelvalia.util.Logger;
import com.pelvalia.util.Sha1Helper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class ResourceManager {

	private static final BoundedCache memoryCache = new BoundedCache(30);

	private static boolean demoMode = false;

	CacheDatabase metadataStore;

	DiskCache diskCache;

	ResourceDownloader downloader;

	static final String TAG = ResourceManager.class.getSimpleName();

	private ExecutorService executor = Executors.newFixedThreadPool(10);

	HashMap pendingTasks = new HashMap();

	/**
	 * The 40-character SHA-1 hex digest of the URL, used as the cache file name.
	 */
	static String hashKey(final String url) {
		return Sha1Helper.sha1Hex(url);
	}

	/**
	 * Callers hold the pendingTasks lock. The task is stored only after the executor accepts it;
	 * if the pool rejects it, the error is logged and the request gets no callback.
	 */
	private void enqueueTask(final String url, final ResourceRequest request) {
		final LoadTask task = (LoadTask) pendingTasks.get(url);
		if (task == null) {
			LoadTask newTask;
			try {
				newTask = new LoadTask(this, url, request);
				executor.execute(newTask);
				pendingTasks.put(url, newTask);
			} catch (final RejectedExecutionException e) {
				Logger.error(TAG, "error while adding new task", e);
			}
		} else {
			task.addRequest(request);
		}
	}

	public static boolean isDemoMode() {
		return demoMode;
	}

	public ResourceManager(final Context context) {
		metadataStore = new CacheDatabase(context);
		diskCache = new DiskCache(context);
		downloader = new ResourceDownloader();
	}

	private final Runnable pollTask = new PollTask(this);

	public void requestTrackingImage(final String url, final ImageCallback listener) {
		if (!TextUtils.isEmpty(url)) {

			Logger.debug(TAG, "starting task for TrackingImage");
			synchronized (pendingTasks) {
				enqueueTask(url, new ResourceRequest(listener, RequestType.TRACKING_IMAGE));
			}
		}
	}

	public void requestBitmap(final String url, final ImageCallback listener, final ImageModifier modifier) {
		if (!TextUtils.isEmpty(url)) {

			Logger.debug(TAG, "starting task for Bitmap, imagemodificator " + modifier);
			synchronized (pendingTasks) {
				enqueueTask(url, new ResourceRequest(listener, RequestType.IMAGE, modifier));
			}
		}
	}

	public void clearMemoryCache() {
		memoryCache.clear();
	}

	/**
	 * Dropping the last callback of a pending task cancels that task.
	 */
	public void removeListener(final String url, final ImageCallback listener) {
		synchronized (pendingTasks) {
			final LoadTask task = (LoadTask) pendingTasks.get(url);
			if (task != null) {
				task.removeListener(listener);
			}
		}
	}
}
