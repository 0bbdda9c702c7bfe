/*
 * Per-image-key state AugmentTracker keeps: timestamps, sent flags, augment first-seen times and
 * reported augment keys.
 */
package com.pelvalia.localytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class TrackingEntry {
	long startTime;
	long deactivatedTime;
	boolean renderSent;
	boolean matchSent;
	Map augmentTimes = new HashMap();
	Set shownKeys = new HashSet();
}
