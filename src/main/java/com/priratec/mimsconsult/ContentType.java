/*
 * Enumerates the eleven kinds of content the app tells apart.
 */
package com.priratec.mimsconsult;

/**
 * Content type.
 */
public enum ContentType {
	DRUG,
	CALC,
	NEWS,
	GUIDELINE,
	DISEASE_PORTAL,
	INDUSTRY_HIGHLIGHT,
	CONFERENCE_REPORT,
	MULTIMEDIA,
	MEDICAL_EVENTS,
	GENERAL_NEWS,
	DISEASE_FOCUS
}
