package com.pelvalia.data.cache;

/**
 * Tells the request's callback that the cached file is missing.
 */
class NotifyMissing implements Runnable {
	final ResourceRequest request;
	final String url;

	NotifyMissing(final ResourceRequest request, final String url) {
		this.request = request;
		this.url = url;
	}

	@Override
	public void run() {
		request.listener.onFailed(url);
	}
}
