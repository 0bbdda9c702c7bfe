package com.priratec.mimsconsult;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for conference report.
 */
public final class ConferenceReportList extends KeyedNewsListAdapter {

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Activity context.
	 * @param values
	 *            Mapping content.
	 */
	public ConferenceReportList(
	        final Activity context, final ArrayList values) {
		
		super(context, values);
	}
	
	@Override
	protected String getKey() {
		// Each list subclass returns its own key string; this one marks the conference report
		// list.
		return "KEY_CONFERENCE_REPORT";
	}
}
