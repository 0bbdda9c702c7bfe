package com.priratec.mimsconsult;

import com.priratec.analytics.ServiceUrls;

import in.mimsconsult.mims.com.R;

public final class AppConstants {
	/**
	 * This is resolved once, when the class is first loaded.
	 */
	public static final String appKey = ServiceUrls.getAppName();

	public static final int[] offlineImageIds = { R.drawable.offline_full_ads };
	/**
	 * These are action strings. A sender and a receiver match only if they use the same exact
	 * value.
	 */
	public static String subscriptionTokenAction = "com.priratec.gcm.SUBSCRIPTION_TOKEN";
	public static String notificationReceivedAction = "MIMS_NOTIFICATION_RECEIVED";
	public static String registerNotificationAction = "REGISTER_NOTIFICATION_TO_MIMS_SERVER";
	public static String notificationBlockedAction = "NOTIFICATION_BLOCKED_RECEIVED";
}
