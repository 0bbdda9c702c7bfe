package com.priratec.mimsconsult;

/**
 * News section type.
 */
public enum NewsSectionType {
	
	/**
	 * CME news.
	 */
	NEWS_CME,
	
	/**
	 * Industry Highlight.
	 */
	INDUSTRY_HIGHLIGHT,
	
	/**
	 * Resource news.
	 */
	RESOURCE_NEWS,
	
	/**
	 * Resource clinical.
	 */
	RESOURCE_CLINICAL,
	
	/**
	 * Resource special report.
	 */
	RESOURCE_SPECIAL_REPORT,
	
	/**
	 * Resource multimedia.
	 */
	RESOURCE_MULTIMEDIA,
	
	/**
	 * Resource brands.
	 */
	RESOURCE_BRAND,
	
	/**
	 * DRC conference highlight sub list.
	 */
	DRCCONFERENCE_HIGHLIGHT_SUB_LIST,
	
	/**
	 * Publisher Conference news list.
	 */
	PUB_CONFERENCE_SUBLIST,
	
	/**
	 * Multimedia.
	 */
	MULTIMEDIA,
	
	/**
	 * Super highlight.
	 */
	SUPERHIGHLIGHT,
	
	/**
	 * Search news.
	 */
	SEARCH_NEWS,
	
	/**
	 * General news.
	 */
	GENERAL_NEWS,
	
	/**
	 * MIMS notifications.
	 */
	MIMS_NOTIFICATION_NEWS,
	
	/**
	 * Disease focus.
	 */
	DISEASE_FOCUS
}
