package com.pelvalia.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registry of entries keyed by name, avoiding duplicate entries. Registered
 * listeners are notified when entries change.
 */
public class LayerRegistry {
	private ArrayList items = new ArrayList();
	private Set listeners = new HashSet();
	
	final void notifyListeners() {
		synchronized(listeners) {
			Iterator i = listeners.iterator();
			while(i.hasNext()) {
				((LayerListener)i.next()).onLayersChanged();
			}
		}
	}
	
	public int getSize() {
		return items.size();
	}
	
	public LayerEntry getItemAt(int position) {
		return (LayerEntry)items.get(position);
	}
	
	/**
	 * Linear search by key. A new entry is appended without notifying listeners, so call
	 * commit after setting its fields.
	 */
	public LayerEntry edit(String key) {
		Iterator i = items.iterator();
		while(i.hasNext()) {
			LayerEntry item = (LayerEntry) i.next();
			if(item.key.equals(key))
				return item;
		}

		// Create a new entry
		LayerEntry item = new LayerEntry(this);
		item.key = key;
		items.add(item);
		return item;
	}
	
	public void addListener(LayerListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
			
			// A new listener is told at once when entries already exist.
			if(!items.isEmpty()) {
				listener.onLayersChanged();
			}
		}
	}
	
	public void removeListener(LayerListener listener) {
		synchronized(listeners) {
			listeners.remove(listener);			
		}
	}
	
	public void remove(String name) {
		Iterator i = items.iterator();
		while(i.hasNext()) {
			LayerEntry entry = (LayerEntry) i.next();
			// Removes only the first match and does not notify listeners.
			if(entry.key.equals(name)) {
				items.remove(entry);
				break;
			}
		}
	}	
}
