/*
 * Video hosting choices; ServiceUrls.getVideoProvider always returns VIMEO.
 */
package com.priratec.analytics;

public enum VideoProvider {
	AMAZON,
	VIMEO
}
