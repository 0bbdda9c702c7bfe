/*
 * Static facade over one shared LocalyticsSession. Each tag method builds a map of short string
 * keys to string values and hands it to sendTagEvent. sendTagEvent forwards the map to the
 * session, or logs an error and drops it when no session is open. startSession creates or reopens
 * the session and cancels any pending close alarm. scheduleSessionClose arms a close broadcast two
 * minutes ahead, and endSession closes, optionally uploads and clears the session. firstPoiRequest
 * links tagLaunchLayer to the next tagGetPoiResponse.
 */
package com.pelvalia.localytics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.pelvalia.data.POI;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.player.vision.qrcode.ContentType;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.Logger;
import com.pelvalia.util.location.AddressResolver;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsHelper {
	/**
	 * Null until startSession runs and again after endSession; while it is null, every tag event
	 * is dropped.
	 */
	private static LocalyticsSession session;
	/**
	 * Monitor for the close-and-clear block in endSession; no other method here synchronizes on
	 * it.
	 */
	private static Object lock = new Object();
	/**
	 * Taken from the first opened session and kept while non-empty, so it outlives later sessions
	 * that endSession discards.
	 */
	private static String sessionKey;
	/**
	 * Raised by tagLaunchLayer and consumed by the next tagGetPoiResponse, which reports fr=1 once
	 * and then lowers it.
	 */
	private static boolean firstPoiRequest;
	/**
	 * Action for the close broadcast. scheduleSessionClose and startSession both build their
	 * PendingIntent from it with request code 101010, and the two must match for the cancel in
	 * startSession to remove the alarm set on pause.
	 */
	private static String closeIntentAction = "com.pelvalia.close_session";
	/**
	 * Fetched lazily from whichever context first reaches startSession or scheduleSessionClose,
	 * then reused.
	 */
	private static AlarmManager alarmManager;

	public static String getSessionId() {
		// Empty string, not null, when no session is open.
		return session != null ? session.getSessionId() : "";
	}

	/**
	 * Adds location and network fields to the given map in place. Latitude and longitude are added
	 * only when there is a current fix. Altitude and accuracy are truncated to whole numbers, so
	 * 12.9 becomes "12". The locality and country fields depend on the resolver's last known
	 * values.
	 */
	private static void addLocationInfo(HashMap eventParameters) {
		//location info
		Location currentLocation = PlayerConfig.getInstance().getLocationProvider().getCurrentLocation();
		if (currentLocation != null) {
			eventParameters.put("lat", "" + currentLocation.getLatitude());
			eventParameters.put("lon", "" + currentLocation.getLongitude());
			if (currentLocation.hasAltitude()) {
				eventParameters.put("alt", "" + (int)currentLocation.getAltitude());
			}
			if (currentLocation.hasAccuracy()) {
				eventParameters.put("ac", "" + (int)currentLocation.getAccuracy());
			}
			// Provider code: gps gives 1, network gives 2, and any other provider gives 0.
			eventParameters.put("lso",
					"" + ("gps".equals(currentLocation.getProvider())
						  ? 1
						  : ("network".equals(currentLocation.getProvider())
							? 2
							: 0)));
		}
		Address addr = AddressResolver.getLastAddress();
		if (addr != null) {
			eventParameters.put("lci", addr.getLocality());
		}
		// Only a non-empty country code is added, so the key is absent rather than blank.
		if (!TextUtils.isEmpty(AddressResolver.getCountryCode(false))) {
			eventParameters.put("lco", AddressResolver.getCountryCode(false));
		}

		// Stays 0 when there is no active network or its type is neither mobile nor Wi-Fi; cty is
		// written even without a location fix.
		int connectionCode = 0;
		NetworkInfo ni = AppEnvironment.requireInstance().getConnectivityManager().getActiveNetworkInfo();
		if (ni != null) {
			switch (ni.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				connectionCode = 2;
				break;
			case ConnectivityManager.TYPE_WIFI:
				connectionCode = 1;
				break;
			}
		}

		eventParameters.put("cty", "" + connectionCode);
	}

	public static void tagScanClick() {
		HashMap<String, String> extraParams = new HashMap<String, String>();
		extraParams.put("es", "vision_ar");
		Logger.debug("LocalyticsHelper", "tagScanClickEvent");
		sendTagEvent("- et: ui\n", "scan_click", extraParams);
	}

	public static void tagVisionMatch(Layer20 layer, String lastImageKey, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		// The layer-name prefix is removed before logging and sending, so er carries the bare key.
		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());

		eventParameters.put("ev", layer.getName());
		eventParameters.put("er", lastImageKey);
		eventParameters.put("erv", "" + layer.getGeneration());
		eventParameters.put("or", origin);
		Logger.debug("LocalyticsHelper", "tagVisionMatchEvent name " + layer.getName() + " lastImageKey " + lastImageKey);
		sendTagEvent("- et: ui\n", "vision_match", eventParameters);
	}

	/**
	 * Removes a leading "<layerName>_" from the key. With layer "demo", "demo_cover" becomes
	 * "cover". "other_cover", null and empty keys come back unchanged, as does any key when the
	 * layer name is empty.
	 */
	private static String stripKeyPrefix(String actionKey, String layerName) {
		if (!TextUtils.isEmpty(actionKey) && !TextUtils.isEmpty(layerName) && actionKey.startsWith(layerName + "_") && actionKey.length() >= (layerName.length() + 1)) {
			// strip the "<layerName>_" prefix
			actionKey = new StringBuilder(actionKey).delete(0, layerName.length() + 1).toString();
		}
		return actionKey;
	}

	/**
	 * Reports rendering for an image key. Unlike tagVisionMatch, it puts the stripped key under es
	 * and sends no generation or origin.
	 */
	public static void tagVisionRender(Layer20 layer, String lastImageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());

		eventParameters.put("ev", layer.getName());
		eventParameters.put("es", lastImageKey);
		Logger.debug("LocalyticsHelper", "tagShowAugmentEvent name " + layer.getName() + " lastImageKey " + lastImageKey);
		sendTagEvent("- et: ui\n", "vision_render", eventParameters);
	}

	public static void tagShowAugment(Layer20 layer, POI poi, String lastImageKey, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());

		eventParameters.put("ev", layer.getName());
		eventParameters.put("es", lastImageKey);
		eventParameters.put("er", poi.id);
		eventParameters.put("or", origin);
		String typeStr;
		// Falls back to a generic content type when the POI has no object or its contentType is
		// empty.
		if (poi.poiObject != null && !TextUtils.isEmpty(poi.poiObject.contentType)) {
			typeStr = poi.poiObject.contentType;
		} else {
			typeStr = "image/vnd.layar.generic";
		}
		eventParameters.put("erv", typeStr);
		Logger.debug("LocalyticsHelper", "tagShowAugmentEvent name " + layer.getName() + " lastImageKey " + lastImageKey);
		sendTagEvent("- et: ui\n", "show_augment", eventParameters);
	}

	/**
	 * An empty source or recognized value is left out rather than sent blank. Setting
	 * firstPoiRequest after the event marks the next POI response as the first for this launch.
	 */
	public static void tagLaunchLayer(Layer20 layer, String entitySource, String entityRecognizedValue) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("ev", layer.getName());
		if (!TextUtils.isEmpty(entityRecognizedValue)) {
			eventParameters.put("erv", entityRecognizedValue);
		}
		if (!TextUtils.isEmpty(entitySource)) {
			eventParameters.put("es", entitySource);
		}
		Logger.debug("LocalyticsHelper", "tagLaunchLayerEvent name " + layer.getName());
		sendTagEvent("- et: ui\n", "launch_layer", eventParameters);
		firstPoiRequest = true;
	}

	/**
	 * Sent with a null event key under the gp interaction type. It carries the layer name,
	 * generation, location and network info, plus the response data.
	 */
	public static void tagGetPoiResponse(Layer20 layer, int responseCode, int resultCount) {
		// get_poi Response Event
		// rc - responseCode
		// r - count
		Logger.debug("LocalyticsHelper", "responseCode " + responseCode + " firstPoiRequest " + firstPoiRequest);
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ln", layer.getName());
		eventParameters.put("ls", "" + layer.getGeneration());

		// location info
		addLocationInfo(eventParameters);

		eventParameters.put("rc", "" + responseCode);
		// A count of zero or less leaves r out entirely.
		if (resultCount > 0) {
			eventParameters.put("r", "" + resultCount);
		}
		// gtp is "1" only for response code 0; for example, code 0 gives gtp=1 and code 404 gives
		// gtp=0.
		eventParameters.put("gtp", responseCode == 0 ? "1" : "0");
		eventParameters.put("fr", firstPoiRequest ? "1" : "0");
		// Cleared after use, so only the first response following tagLaunchLayer gets fr=1.
		if (firstPoiRequest) {
			firstPoiRequest = false;
		}
		sendTagEvent("- et: gp\n", null, eventParameters);
	}

	public static void tagScanLayer(int responseCode, boolean visionResult, int numVisionResults) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		eventParameters.put("rc", "" + responseCode);
		eventParameters.put("rv", visionResult ? "1" : "0");
		// A negative count such as -1 leaves nir out; zero is still sent.
		if (numVisionResults >= 0) {
			eventParameters.put("nir", "" + numVisionResults);
		}
		addLocationInfo(eventParameters);
		sendTagEvent("- et: ai\n", "scan_lay", eventParameters);
	}

	/**
	 * All five values are put as given after stripping; er and erv are not checked for empty.
	 */
	public static void tagClickAugment(Layer20 layer, String entityRecognized, String entityRecognizedValue, String lastImageKey, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());

		eventParameters.put("ev", layer.getName());
		eventParameters.put("es", lastImageKey);
		eventParameters.put("er", entityRecognized);
		eventParameters.put("erv", entityRecognizedValue);
		eventParameters.put("or", origin);
		Logger.debug("LocalyticsHelper", "tagShowAugmentEvent name " + layer.getName() + " lastImageKey " + lastImageKey);
		sendTagEvent("- et: ui\n", "click_augment", eventParameters);
	}

	public static void tagVideoPlay(Layer20 layer, POI poi, String lastImageKey, boolean adServed, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layer.getName());

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());
		// stripKeyPrefix returns a null key unchanged, so es is simply left out in that case.
		if (lastImageKey != null) {
			eventParameters.put("es", lastImageKey);
		}
		eventParameters.put("er", poi.id);
		eventParameters.put("erv", adServed ? "1" : "0");
		eventParameters.put("or", origin);
		sendTagEvent("- et: ui\n", "video_play", eventParameters);
	}

	public static void tagVideoModeSwitch(Layer20 layer, POI poi, String lastImageKey, boolean isInline, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layer.getName());

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());
		if (lastImageKey != null) {
			eventParameters.put("es", lastImageKey);
		}
		// Unlike tagVideoPlay, a null POI is accepted here and just leaves er out.
		if (poi != null) {
			eventParameters.put("er", poi.id);
		}
		eventParameters.put("erv", isInline ? "1" : "0");
		eventParameters.put("or", origin);
		sendTagEvent("- et: ui\n", "video_mode_switch", eventParameters);
	}

	public static void tagHtmlInteraction(Layer20 layer, POI poi, String lastImageKey, String origin) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layer.getName());

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());
		if (lastImageKey != null) {
			eventParameters.put("es", lastImageKey);
		}
		eventParameters.put("er", poi.id);
		eventParameters.put("or", origin);
		sendTagEvent("- et: ui\n", "html_interaction", eventParameters);
	}

	public static void tagQrMatch(final String qrCodeId, String fullQrCode) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("er", qrCodeId);
		// ContentType.classify decides the MIME type sent in erv; the raw QR content goes into ev
		// only when that type is text/plain.
		ContentType type = ContentType.classify(fullQrCode);
		eventParameters.put("erv", type.mimeType);
		if ("text/plain".equals(type.mimeType)) {
			eventParameters.put("ev", fullQrCode);
		}
		sendTagEvent("- et: ui\n", "qr_match", eventParameters);
	}

	/**
	 * Uses the same classification as tagQrMatch, but the raw QR content is never sent.
	 */
	public static void tagQrInteraction(final String qrCodeId, String fullQrCode) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("er", qrCodeId);
		ContentType type = ContentType.classify(fullQrCode);
		eventParameters.put("erv", type.mimeType);
		sendTagEvent("- et: ui\n", "qr_interaction", eventParameters);
	}

	/**
	 * Sends the same fields as tagVisionMatch minus the origin, under start_tracking.
	 */
	public static void tagStartTracking(Layer20 layer, String lastImageKey) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		lastImageKey = stripKeyPrefix(lastImageKey, layer.getName());

		eventParameters.put("ev", layer.getName());
		eventParameters.put("er", lastImageKey);
		eventParameters.put("erv", "" + layer.getGeneration());
		Logger.debug("LocalyticsHelper", "tagStartTrackingEvent name " + layer.getName() + " lastImageKey " + lastImageKey);
		sendTagEvent("- et: ui\n", "start_tracking", eventParameters);
	}

	public static void tagQrTrack(final String qrCode) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("er", qrCode);
		sendTagEvent("- et: ui\n", "qr_track", eventParameters);
	}

	public static void tagMenuClick(String layerName, final String menuItem) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layerName);
		eventParameters.put("es", menuItem);
		sendTagEvent("- et: ui\n", "menu_click", eventParameters);
	}

	/**
	 * Shares the menu_click key with tagMenuClick but adds er, and that key is sent without prefix
	 * stripping.
	 */
	public static void tagMenuClickDetailed(String layerName, String lastImageKey, final String selectedMenuItem) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layerName);
		eventParameters.put("er", lastImageKey);
		eventParameters.put("es", selectedMenuItem);
		sendTagEvent("- et: ui\n", "menu_click", eventParameters);
	}

	public static void tagScreenshotShared(String layerName, String lastImageKey, final String shareChannel, String augmentOriginUrl) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();

		// Takes the layer name as a plain string, so stripping uses it directly; es and erv are
		// left out when null.
		lastImageKey = stripKeyPrefix(lastImageKey, layerName);

		eventParameters.put("ev", layerName);
		if (lastImageKey != null) {
			eventParameters.put("es", lastImageKey);
		}
		eventParameters.put("er", shareChannel);
		if (augmentOriginUrl != null) {
			eventParameters.put("erv", augmentOriginUrl);
		}
		sendTagEvent("- et: ui\n", "screenshot_shared", eventParameters);
	}

	public static void tagScreenshotCancelled(String layerName) {
		HashMap<String, String> eventParameters = new HashMap<String, String>();
		eventParameters.put("ev", layerName);
		sendTagEvent("- et: ui\n", "screenshot_cancelled", eventParameters);
	}

	/**
	 * Every tag method funnels here. With no open session, the event is logged as an error and
	 * lost, not queued.
	 */
	public static void sendTagEvent(String interactionType, String key, Map eventParams) {
		if (session != null) {
			session.tagEvent(interactionType, key, eventParams, true);
		} else {
			Logger.error("LocalyticsHelper", "session is null can't send tag event");
		}
	}

	/**
	 * Closes the session with the given mode.
	 */
	public static void endSession(String mode, final boolean cancelScheduledSessionClose, Context context) {
		// The session is closed with the given mode, uploaded only when the flag is true, then
		// cleared so the next startSession builds a fresh one. A second call finds null and only
		// logs.
		synchronized (lock) {
			if (session != null) {
				session.close(mode);
				if (cancelScheduledSessionClose) {
					session.upload();
				}
				session = null;
			} else {
				Logger.error("LocalyticsHelper", "session is null (close called twice)");
			}
		}
	}

	/**
	 * Arms a one-shot wall-clock alarm 120000 ms (two minutes) ahead that wakes the device and
	 * broadcasts closeIntentAction. FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent,
	 * so repeated pauses move the deadline instead of stacking alarms.
	 */
	public static void scheduleSessionClose(Context context) {
		Intent intent = new Intent(closeIntentAction);
		final int reqCode = 101010;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context,
				reqCode,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		Logger.debug("LocalyticsHelper", "sending pending intent");
		if (alarmManager == null) {
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		}
		Logger.debug("LocalyticsHelper", "closing delayed");
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 120000L, pendingIntent);
	}

	/**
	 * Reuses an existing session but calls open on it every time, then cancels the pending close
	 * alarm. Returning within the two-minute window therefore keeps one session going.
	 */
	public static void startSession(final Context appCtx, final String mode, String entitySource) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager)appCtx.getSystemService(Context.ALARM_SERVICE);
		}

		if (closeIntentAction == null) {
			closeIntentAction = "com.pelvalia.close_session";
		}

		// opens session if not opened and cancels close session event
		if (session == null) {
			session = new LocalyticsSession(appCtx, mode);
		}

		session.open(entitySource);

		if (TextUtils.isEmpty(sessionKey)) {
			sessionKey = session.getSessionKey();
		}
		// Rebuilt with the same action and request code as in scheduleSessionClose, so the cancel
		// matches the armed alarm.
		Intent intent = new Intent(closeIntentAction);
		final int reqCode = 101010;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				appCtx,
				reqCode,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.cancel(pendingIntent);
	}

	public static String getSessionKey() {
		return sessionKey;
	}
}
