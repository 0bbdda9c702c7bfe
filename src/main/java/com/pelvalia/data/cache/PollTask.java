package com.pelvalia.data.cache;

/**
 * Trims the disk cache of the manager to its size limit.
 */
class PollTask implements Runnable {
	final ResourceManager manager;

	PollTask(final ResourceManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.diskCache.cleanup(manager.diskCache.resolveDirectory());
	}
}
