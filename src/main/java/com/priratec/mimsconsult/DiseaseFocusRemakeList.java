package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for disease focus REMAKE list.
 */
public final class DiseaseFocusRemakeList extends KeyedNewsListAdapter {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public DiseaseFocusRemakeList(
	        final Activity context, final ArrayList values) {
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the disease focus REMAKE list; it differs from DiseaseFocusList's key.
		return "KEY_DISEASE_FOCUS_REMAKE";
	}
}
