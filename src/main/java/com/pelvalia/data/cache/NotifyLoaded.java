package com.pelvalia.data.cache;

/**
 * Delivers a loaded resource to the request's callback.
 */
class NotifyLoaded implements Runnable {
	final ResourceRequest request;
	final String url;
	final Object data;

	NotifyLoaded(final ResourceRequest request, final String url, final Object data) {
		this.request = request;
		this.url = url;
		this.data = data;
	}

	@Override
	public void run() {
		request.listener.onLoaded(url, data);
	}
}
