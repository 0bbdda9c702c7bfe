package com.pelvalia.data.cache;

/**
 * Tells the request's callback that the file could not be read.
 */
class NotifyError implements Runnable {
	final ResourceRequest request;
	final String url;

	NotifyError(final ResourceRequest request, final String url) {
		this.request = request;
		this.url = url;
	}

	@Override
	public void run() {
		request.listener.onFailed(url);
	}
}
