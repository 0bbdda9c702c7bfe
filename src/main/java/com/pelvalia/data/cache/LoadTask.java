/*
 * Fetches one URL on a pool thread and fans the result out to every ResourceRequest attached to
 * it. run consults the metadata store: a fresh entry with a file on disk notifies at once.
 * Otherwise the resource is read from a data URI or downloaded, and onDownloaded saves it to
 * DiskCache, records the metadata and notifies. notifyListeners removes the task from the
 * manager's pendingTasks, then has each request read the file back from disk. Cancellation sets a
 * flag and interrupts the worker, and isCancelled is checked between steps.
 */
package com.pelvalia.data.cache;

import android.util.Log;

import com.pelvalia.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

class LoadTask implements DownloadListener3, Runnable {

	/**
	 * Set from other threads by cancel and read by the worker in isCancelled.
	 */
	private volatile boolean cancelled;

	/**
	 * Thread currently executing run, or null before and after; cleared and interrupted under the
	 * lock on this.
	 */
	private volatile Thread worker;

	private final ArrayList listeners;

	final ResourceManager manager;

	private String url;

	public LoadTask(final ResourceManager manager, final String key, final ResourceRequest listener) {
		this.manager = manager;
		cancelled = false;
		listeners = new ArrayList();

		Logger.debug(ResourceManager.TAG, "creating resource task for " + key);
		url = key;

		addRequest(listener);
	}

	private void notifySuccess(final String url) {
		notifyListeners(url, true);
	}

	/**
	 * A true result also drops the task from pendingTasks, so a new request for the URL creates a
	 * fresh task.
	 */
	private boolean isCancelled() {
		final boolean result = cancelled || Thread.currentThread().isInterrupted();
		if (result) {
			manager.pendingTasks.remove(url);

			Logger.debug(ResourceManager.TAG, "resource loading canceled " + url);
		}
		return result;
	}

	public void cancel() {
		cancelled = true;
		// Shares the lock with run's final block, so a pooled thread that has already moved on to
		// other work is not interrupted.
		synchronized (this) {
			if (worker != null) {
				worker.interrupt();
			}
		}
	}

	/**
	 * Matches by callback identity, so every request from that callback is removed whatever its
	 * type or modifier. Once none remain, the load is cancelled.
	 */
	public void removeListener(final ImageCallback listener) {
		synchronized (listeners) {
			final Iterator iterator = listeners.iterator();
			while (iterator.hasNext()) {
				if (((ResourceRequest) iterator.next()).listener == listener) {
					iterator.remove();
				}
			}

			if (listeners.isEmpty()) {
				cancel();
			}
		}
	}

	public void addRequest(final ResourceRequest listener) {
		synchronized (listeners) {
			// Uses ResourceRequest.equals, so a repeat with the same callback, type and modifier
			// is not added twice.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
				Logger.debug(ResourceManager.TAG, "adding new notification task resource task with type " + listener.type);
			}
		}
	}

	@Override
	public void onFailed(final String key) {
		notifyListeners(key, false);
	}

	/**
	 * A 304 means the server copy is unchanged, so the body is written only when there is no local
	 * file to reuse. Metadata is stored in both cases, refreshing expiry and validators. An
	 * IOException while saving turns into failure callbacks.
	 */
	@Override
	public void onDownloaded(final String key, final InputStream data, final CacheUpdate cacheUpdate) {
		if (!isCancelled()) {
			try {
				Logger.debug(ResourceManager.TAG, "downloadCompleted, status : " + cacheUpdate.statusCode);
				if (cacheUpdate.statusCode != 304 || !manager.diskCache.exists(key)) {
					Logger.debug(ResourceManager.TAG, "saving file");
					manager.diskCache.save(key, data, cacheUpdate.noCache);
				}
				manager.metadataStore.store(key, cacheUpdate);

				notifySuccess(key);
			} catch (final IOException e) {
				Logger.debug(ResourceManager.TAG, "loadingFailed", e);
				onFailed(key);
			}
		}
	}

	/**
	 * The task leaves pendingTasks, so a later request starts a new task, and takes and clears the
	 * list before notifying, so each request is notified at most once. On success, each request
	 * reopens the file from disk.
	 */
	public void notifyListeners(final String url, final boolean isLoaded) {
		Logger.debug(ResourceManager.TAG, "Notifying listeners");
		final ArrayList<ResourceRequest> snapshot;
		synchronized (manager.pendingTasks) {
			manager.pendingTasks.remove(url);
		}
		synchronized (listeners) {
			snapshot = new ArrayList<ResourceRequest>((ArrayList<ResourceRequest>) listeners);
			listeners.clear();
		}
		if (isLoaded) {
			for (final ResourceRequest listener : snapshot) {
				if (listener.hasListener()) {
					manager.diskCache.load(url, listener);
				}else{
					Logger.debug(ResourceManager.TAG, "Reference is pointing to null!!!!!!");
				}
			}
		} else {
			for (final ResourceRequest listener : snapshot) {
				if (listener.hasListener()) {
					listener.onFailed(url);
				}
			}
		}
	}

	@Override
	public void run() {
		worker = Thread.currentThread();
		if (!isCancelled()) {
			final CacheEntry entry = manager.metadataStore.find(url);

			if (entry != null) {
				if (Logger.isLoggable(Log.DEBUG)) {
					Logger.debug(ResourceManager.TAG, "isExpired : " + entry.isExpired() + " demo mode : " + ResourceManager.isDemoMode() + " file exists : " + manager.diskCache.exists(url));
				}
				final boolean exists = manager.diskCache.exists(url);
				// Demo mode keeps expired entries in use; a missing file triggers a fetch
				// regardless.
				if ((entry.isExpired() && !ResourceManager.isDemoMode()) || !exists) {
					if (!isCancelled()) {
						if (DataUris.isDataUri(url)) {
							final InputStream data = DataUris.openDataUri(url);
							if (data != null) {
								// Data URIs are decoded locally and treated as a 200 response
								// stamped with the current time.
								final CacheUpdate status = new CacheUpdate(200, false, new Date().getTime(), -1, null);
								onDownloaded(url, data, status);
							}
						} else {
							// exists is passed as ignoreCache, so conditional headers are sent
							// only when there is a local file that a 304 can reuse.
							manager.downloader.downloadWithEntry(url, entry, this, exists);
						}
					}
				} else {
					if (!isCancelled()) {
						notifySuccess(url);
					}
				}

			} else {
				Logger.debug(ResourceManager.TAG, "file metadata is null");
				if (!isCancelled()) {
					if (DataUris.isDataUri(url)) {
						final InputStream data = DataUris.openDataUri(url);
						if (data != null) {
							final CacheUpdate status = new CacheUpdate(200, false, new Date().getTime(), -1, null);
							onDownloaded(url, data, status);
						}
					} else {
						manager.downloader.download(url, this, false);
					}
				}
			}
		}
		// Cleared under the lock that cancel takes.
		synchronized (this) {
			worker = null;
		}
	}
}
