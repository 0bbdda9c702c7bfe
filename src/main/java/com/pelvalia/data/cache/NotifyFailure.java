package com.pelvalia.data.cache;

/**
 * Tells the request's callback that the download failed.
 */
class NotifyFailure implements Runnable {
	final ResourceRequest request;
	final String url;

	NotifyFailure(final ResourceRequest request, final String url) {
		this.request = request;
		this.url = url;
	}

	@Override
	public void run() {
		request.listener.onFailed(url);
	}
}
