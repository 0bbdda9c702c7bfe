package com.pelvalia.util;

import java.util.LinkedHashMap;
import java.util.Map;

class EvictingMap extends LinkedHashMap {
	
	final BoundedCache owner;
	
	EvictingMap(BoundedCache owner) {
		super();
		this.owner = owner;
	}
	
    /**
     * LinkedHashMap calls this after each insert. Returning true drops the eldest entry, which has
     * already been copied to the owner's store.
     */
    @SuppressWarnings("unchecked")
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		if (this.owner.map.size() > this.owner.capacity) {
			// Move the eldest entry to the store when over capacity
			owner.store.put(eldest.getKey(), eldest.getValue());
			return true;
		} else {
			return false;
		}
	}
}
