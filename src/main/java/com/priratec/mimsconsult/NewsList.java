package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for news list.
 */
public final class NewsList extends NewsListAdapter3 {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public NewsList(final Activity context,
			final ArrayList values) {
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the general news list, which renders through NewsListAdapter3.
		return "KEY_NEWS";
	}
}
