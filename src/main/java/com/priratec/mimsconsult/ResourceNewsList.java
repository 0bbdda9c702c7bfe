package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for resource news list.
 */
public final class ResourceNewsList extends NewsListAdapter3 {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public ResourceNewsList(
	        final Activity context,
	        final ArrayList values) {
		
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the resource news list; keep the string exactly as spelled.
		return "KEY_RESORUCE_NEWS";
	}
}
