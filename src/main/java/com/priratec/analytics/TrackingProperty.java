/*
 * Enumerates thirty-one fixed constants: NONE, numbered PROP_ values with gaps in the numbering,
 * and two news keys; NONE has ordinal zero.
 */
package com.priratec.analytics;

public enum TrackingProperty {
	NONE,
	PROP_1,
	PROP_7,
	PROP_8,
	PROP_9,
	PROP_10,
	PROP_12,
	PROP_13,
	PROP_14,
	PROP_15,
	PROP_16,
	PROP_17,
	PROP_18,
	PROP_19,
	PROP_20,
	PROP_21,
	PROP_22,
	PROP_23,
	PROP_24,
	PROP_25,
	PROP_26,
	PROP_27,
	PROP_28,
	PROP_29,
	PROP_30,
	PROP_31,
	PROP_32,
	PROP_33,
	PROP_34,
	NEWS_ID,
	NEWS_NAME
}
