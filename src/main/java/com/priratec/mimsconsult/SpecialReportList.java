package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for resource special report list.
 */
public final class SpecialReportList extends NewsListAdapter3 {
	
	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public SpecialReportList(
	        final Activity context, final ArrayList values) {
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Key for the special report list, which renders through NewsListAdapter3.
		return "KEY_SPECIAL_REPORT";
	}
}
