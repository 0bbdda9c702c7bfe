/*
 * Holds app-wide constants: an app key read once from ServiceUrls when the class loads, the
 * drawable ids for offline content, intent action strings for subscription and notification
 * broadcasts, and URL templates for badge lists.
 */
package com.priratec.mimsconsult;

import com.priratec.analytics.ServiceUrls;

import in.mimsconsult.mims.com.R;

public final class AppConstants {
	public static final String appKey = ServiceUrls.getAppName();

	public static final int[] offlineImageIds = { R.drawable.offline_full_ads };
	public static String subscriptionTokenAction = "com.priratec.gcm.SUBSCRIPTION_TOKEN";
	public static String notificationReceivedAction = "MIMS_NOTIFICATION_RECEIVED";
	public static String registerNotificationAction = "REGISTER_NOTIFICATION_TO_MIMS_SERVER";
	public static String notificationBlockedAction = "NOTIFICATION_BLOCKED_RECEIVED";
	// Badge lists: URL templates that ServiceIntent fills with the user's pub or today version
	public static final String CONFERENCE_REPORT_KEY = "BASE_PUB_MIDDLEWARE_URL/mAPI/%s/PortalType/MIMS%%20Publication/Country/India/conference";
	/**
	 * When filled with String.format, each %s takes one value and %% yields a literal percent, so
	 * the segment becomes MIMS%20Publication, an encoded space.
	 */
	public static final String CME_NEWS_KEY = "BASE_PUB_MIDDLEWARE_URL/mapi/%s/PortalType/MIMS%%20Publication/Country/India/Topic";
	public static final String GENERAL_NEWS_KEY = "BASE_PUB_TODAY_GENERAL_NEWS_URL/mapi/%s/PortalType/Today/Country/India/Topic";
	public static final String INDUSTRY_HIGHLIGHT_KEY = "BASE_PUB_MIDDLEWARE_URL/mapi/%s/PortalType/MIMS%%20Publication/Country/India/Topic";
}
