package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for disease focus list.
 */
public final class DiseaseFocusList extends KeyedNewsListAdapter {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public DiseaseFocusList(
	        final Activity context, final ArrayList values) {
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the disease focus list; it differs from the REMAKE list's key.
		return "KEY_DISEASE_FOCUS";
	}
}
