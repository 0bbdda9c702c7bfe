package com.pelvalia.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Cache that holds its values through soft references, so they can be
 * garbage collected when memory runs low.
 */
public class SoftReferenceCache {
	private HashMap map = new HashMap();
	private ReferenceQueue referenceQueue = new ReferenceQueue();

	public void clear() {
		map.clear();
	}

	public void put(Object key, Object data) {
		map.remove(key);
		SoftReference ref = new SoftReference(data, referenceQueue);
		map.put(key, ref);
		int count = 0;
		// Draining the queue only counts cleared references for the log; their map entries stay.
		while (referenceQueue.poll() != null) {
			count++;
		}
		if (count > 0) {
			Logger.debug("SoftCache", count + " soft refs cleared");
		}
	}
}
