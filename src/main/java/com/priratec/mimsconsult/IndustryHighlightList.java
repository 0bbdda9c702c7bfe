package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for industry highlight list.
 */
public final class IndustryHighlightList extends NewsListAdapter3 {
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public IndustryHighlightList(
	        final Activity context, final ArrayList values) {
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the industry highlight list, which renders through NewsListAdapter3.
		return "KEY_INDUSTRY_HIGHLIGHT";
	}
}
