/*
 * Holds one caller's interest in a resource: the callback, the form the result should take, and an
 * image modifier. Built on the main thread, it captures a Handler, so results are posted back
 * there. Built elsewhere, results are delivered on whichever thread calls it. LoadTask calls
 * onLoaded with the cached file's stream, or onFailed, and this class converts the result and
 * forwards it.
 */
package com.pelvalia.data.cache;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.IoUtils;
import com.pelvalia.util.Logger;

import java.io.FileInputStream;

class ResourceRequest implements LoadListener {

	private static final String TAG = ResourceRequest.class.getSimpleName();

	final ImageCallback listener;

	final Handler handler;

	final RequestType type;

	final ImageModifier modifier;


	public ResourceRequest(final ImageCallback listener, final RequestType type) {
		this(listener, type, ImageModifier.NONE);
	}

	public ResourceRequest(final ImageCallback listener, final RequestType type, final ImageModifier modifier) {
		this.listener = listener;
		this.type = type;
		this.modifier = modifier;

		// new Handler() binds to the current thread's looper, which this check confirms is the
		// main one.
		this.handler = (Looper.myLooper() == Looper.getMainLooper()) ? new Handler() : null;
	}

	private void postToHandler(final Runnable runnable) {
		if (handler == null) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	@Override
	public void onFailed(final String url) {
		postToHandler(new NotifyFailure(this, url));
	}

	/**
	 * IMAGE decodes the stream into a bitmap through the data manager, and INPUT_STREAM passes the
	 * open stream. Every other type closes the stream and passes the absolute path. A null
	 * callback skips delivery, a null stream goes to NotifyMissing, and any exception, such as a
	 * decode failure, goes to NotifyError instead.
	 */
	@Override
	public void onLoaded(final String resource, final FileInputStream data, final String absolutePath) {
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "loadCompleted, Url : " + resource + ", data null ? " + (data == null)+", type = "+type);
		}
		try {
			if (listener != null) {
				if (data != null) {
					Object postData = absolutePath;
					switch (type) {
						case IMAGE:
							postData = AppEnvironment.requireInstance().getDataManager().decodeStream(data, modifier, absolutePath);
							break;

						case INPUT_STREAM:
							postData = data;
							break;

						default:
							IoUtils.closeQuietly(data);
							break;
					}
					postToHandler(new NotifyLoaded(this, resource, postData));
				} else {
					postToHandler(new NotifyMissing(this, resource));
				}
			}
		} catch (final Exception e) {
			Logger.debug(TAG, "Fail to load resource: " + resource, e);
			postToHandler(new NotifyError(this, resource));
		} finally {
			// A posted INPUT_STREAM is left open for the listener; every other case closes here.
			if (type != RequestType.INPUT_STREAM || listener == null || handler == null) {
				// With no handler the callback has already run inside postToHandler, so closing
				// here happens after it returns.
				IoUtils.closeQuietly(data);
			}
		}
	}

	public boolean hasListener() {
		return listener != null;
	}

	/**
	 * Equality ignores the handler, so LoadTask.addRequest treats two requests with the same
	 * callback, type and modifier as one.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = true;
		if (this != obj) {
			if (obj == null) {
				result = false;
			} else if (getClass() != obj.getClass()) {
				result = false;
			} else {
				final ResourceRequest other = (ResourceRequest) obj;
				if (modifier != other.modifier) {
					result = false;
				} else if (listener == null ? other.listener != null : !listener.equals(other.listener)) {
					result = false;
				} else if (type != other.type) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Combines the same three fields as equals, so equal requests hash alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((modifier == null) ? 0 : modifier.hashCode());
		result = prime * result + ((listener == null) ? 0 : listener.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

}
