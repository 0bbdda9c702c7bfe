/*
 * Orders ResolveInfo share targets. A target whose priority is above zero comes first, lower
 * numbers first. Zero or negative priorities count as Integer.MAX_VALUE and then sort by label.
 */
package com.pelvalia;

import android.content.pm.ResolveInfo;

import java.util.Comparator;

/**
 * Puts share targets with a priority first (1 before 2 before 3), the others after them by label.
 */
class ShareComparator implements Comparator<Object> {
	final ScreenshotActivity activity;

	ShareComparator(final ScreenshotActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(final Object a, final Object b) {
		final ResolveInfo x = (ResolveInfo) a;
		final ResolveInfo y = (ResolveInfo) b;
		if (x.priority > 0 || y.priority > 0) {
			// Example: priorities 2 and 0 give 2 - Integer.MAX_VALUE, which is negative, so the
			// first target goes first. Both values are at least 1, so the difference cannot
			// overflow.
			return (x.priority > 0 ? x.priority : Integer.MAX_VALUE) - (y.priority > 0 ? y.priority : Integer.MAX_VALUE);
		}
		// This point is reached only when neither target has a positive priority. Labels are then
		// compared without regard to case.
		return String.valueOf(x.loadLabel(activity.getPackageManager()))
				.compareToIgnoreCase(String.valueOf(y.loadLabel(activity.getPackageManager())));
	}
}
