package com.priratec.mimsconsult;

/**
 * Pub list type.
 */
public enum PubListType {
	/**
	 * Pub news conference list.
	 */
	PUB_NEWS_CONFERENCE,

	/**
	 * DRCHighlight list.
	 */
	PUB_DRCCONFERENCE_HIGHLIGHT,
	
	/**
	 * DISEASE_FOCUS list.
	 */
	DISEASE_FOCUS
}
