package com.priratec.mimsconsult.services;

/**
 * Category of entities requested for the guideline list.
 */
public enum GuidelineCategory {
	/**
	 * Any value other than BRAND selects the Treatment Guideline path segment.
	 */
	TREATMENT_GUIDELINE,BRAND;
}
