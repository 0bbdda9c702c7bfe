/*
 * Pairs a capacity-limited EvictingMap with a SoftReferenceCache store; the map, given this cache
 * as owner, moves its eldest entry into the store once the map's size exceeds capacity.
 */
package com.pelvalia.util;

import java.util.LinkedHashMap;

public class BoundedCache {
	SoftReferenceCache store;

	// LinkedHashMap lets us override the eviction method.
	LinkedHashMap map;
	int capacity;
	
	public BoundedCache() {
	    this(20);
	}
	
	public BoundedCache(int capacity) {
		super();
		store = new SoftReferenceCache();
		map = new EvictingMap(this);
		
		this.capacity = capacity;
	}
	
	
	public void clear() {
		this.map.clear();
		this.store.clear();
	}
	
}
