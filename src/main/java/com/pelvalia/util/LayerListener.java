/*
 * Invoked by LayerRegistry on commit, and on registration when entries exist.
 */
package com.pelvalia.util;

public interface LayerListener {

	public void onLayersChanged();
	
}
