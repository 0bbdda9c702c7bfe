/*
 * Keeps a layer's POI map in step with the layer API and drives its auto triggers. start, restart,
 * refresh and large location changes post message 0, carrying request parameters, to the handler
 * built in the constructor. callApi starts a PoiLoader with this object as callback, and each
 * result goes through applyResult. applyResult merges the hotspots into the POI map, reports
 * added, updated and removed lists to listeners, schedules the next request and runs the auto
 * triggers for the current location. While a load is pending, currentTask is non-null and
 * location-driven requests are held back. Subclasses supply createAutoTrigger and may hook
 * preparePoi, isPoiHidden and onPoisUpdated.
 */
package com.pelvalia.controller;

import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelvalia.data.Action;
import com.pelvalia.data.EventHandler;
import com.pelvalia.data.POI;
import com.pelvalia.data.POIComparator;
import com.pelvalia.data.TriggerEvent;
import com.pelvalia.data.Update;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.loader.LoadTask;
import com.pelvalia.loader.PoiLoader;
import com.pelvalia.loader.PoisResponse;
import com.pelvalia.loader.ResultCallback;
import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.sdk.location.LocationListener;
import com.pelvalia.sdk.location.LocationProvider;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.LayerRegistry;
import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class LayerController implements ResultCallback, LayerListener2, LocationListener {

	private static final String TAG = LayerController.class.getSimpleName();
	
	protected LocationProvider locationProvider;
	
	protected LayarSDKClient sdkClient;

	private boolean active;
	private com.pelvalia.player.ActionExecutor actionHandler;
	private PoiDistanceComparator sorter = new PoiDistanceComparator();
	private boolean authTried = false;
	private Location lastLocation;
	/**
	 * Action name sent with the next scheduled request. applyResult sets it to "refresh" when the
	 * response asks for a full refresh and to "update" otherwise.
	 */
	private String action = "refresh";
	/**
	 * Seconds between requests. start and applyResult multiply it by 1000 to get handler delays.
	 */
	private int refreshInterval = 300;
	/**
	 * Distance in metres, compared with Location.distanceTo, that the device must move before
	 * onLocationChanged asks for new POIs.
	 */
	private int distanceThreshold = 100;
	private int maxRetries = Integer.MAX_VALUE;
	protected final LayerRegistry loader = new LayerRegistry();
	private final Layer20 layer;
	private final Set listeners = new HashSet();
	private final Set listenerSet = new HashSet();
	/**
	 * Base request parameters from the last start. Every request sends a copy of them, with
	 * "action" added.
	 */
	private Map params = new HashMap();
	private Map pois = new HashMap();
	private Map eventHandlers = new HashMap();
	/**
	 * Non-null while a PoiLoader is in flight. applyResult and stop reset it to null.
	 */
	private LoadTask currentTask = null;
	/**
	 * Time in milliseconds of the last callApi. start uses it to delay requests, and restart
	 * zeroes it so the next request goes out at once.
	 */
	private long lastRequestTime;
	private PoiListener poiListener;
	protected final Handler handler;
	private MessageListener listener;

	public LayerController(Layer20 layer, LocationProvider locationProvider, LayarSDKClient sdkClient) {
		this.layer = layer;
		this.locationProvider = locationProvider;
		this.sdkClient = sdkClient;
		handler = new LayerHandler(this);
	}
	
	/**
	 * setActionHandler and onLocationUpdate each call this. The executor only reaches the
	 * controller that runs the triggers if the same instance is returned each time.
	 */
	protected abstract AutoTriggerController createAutoTrigger();
	
	/**
	 * Resolves an event handler chain recursively. A ref is looked up in the handlers merged by
	 * applyResult, params start the layer with those parameters, and next is followed. The result
	 * is true when params or next are present; otherwise it is the result of the ref lookup.
	 */
	private boolean handleEvents(POI poi, EventHandler handler) {
		boolean exec = false;
		if (handler != null) {
			if (handler.ref != null) {
				exec = handleEvents(poi, (EventHandler)eventHandlers.get(handler.ref));
			}
			if (handler.params != null) {
				start(handler.params);
				exec = true;
			}
			if (handler.next != null) {
				handleEvents(poi, handler.next);
				exec = true;
			}
		}
		return exec;
	}

	/**
	 * Returns the first non-null action that is not auto-trigger-only, or null when the array is
	 * null, empty or has no such action.
	 */
	protected Action findAutoAction(Action[] actions) {
		if (actions != null && actions.length > 0) {
			for (Action a : actions) {
				if (a != null) {
					if (Logger.isLoggable(Log.DEBUG))
						Logger.debug(TAG, " checking poi action " + a.getLabel() + " uri " + a.getUri()+" autoTriggerOnly "+a.isAutoTriggerOnly());
					if (!a.isAutoTriggerOnly()) {
						return a;
					}
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * Tells every registered LayerListener the new radius. The lock matches addListener and
	 * removeListener.
	 */
	protected void notifyRadius(int radius) {
		synchronized(listeners) {
			for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
				((LayerListener)iterator.next()).onLayerProgress(layer, radius);
			}
		}
	}

	/**
	 * Passes the location to the auto-trigger controller, which ignores null locations.
	 */
	protected void onLocationUpdate(Location location) {
		createAutoTrigger().onLocation(location);
	}

	/**
	 * Merges one POI response into the map. Ids in deletedHotspots are removed, hidden POIs are
	 * dropped, and incoming hotspots count as updated if their id was known and as added
	 * otherwise.
	 */
	public void applyResult(PoisResponse result) {
		List added = new ArrayList();
		List updated = new ArrayList();
		List removed = new ArrayList();
		
		final Map newPois = new HashMap();

		// Whether this response rebuilds the POI set rather than patching it.
		boolean refresh = "refresh".equals(result.action);
		boolean radiusChanged = false;
		// A positive radius from the server replaces the layer radius. The changed flag is then
		// passed to isPoiHidden.
		if (result.radius > 0) {
			layer.radius = result.radius;
			radiusChanged = true;
		}
		
		// For an update, or a later page of a refresh (offset above 0), the existing POIs are
		// carried over unless deleted or hidden. The first page of a refresh starts from an empty
		// map.
		if (!refresh || result.getOffset() > 0) {
			Iterator idIterator = pois.keySet().iterator();
			do {
				if (!idIterator.hasNext())
					break;
				String id = (String)idIterator.next();
				POI poi = (POI)pois.get(id);
				preparePoi(poi);
				if (result.deletedHotspots.contains(id) || isPoiHidden(poi, radiusChanged))
					removed.add(poi);
				else
					newPois.put(id, poi);
			} while (true);
		}
		
		Iterator hotspotIterator = result.hotspots.iterator();
		do {
			if (!hotspotIterator.hasNext())
				break;
			POI poi = (POI)hotspotIterator.next();
			if (result.deletedHotspots.contains(poi.id))
				removed.add(poi);
			else {
				preparePoi(poi);				
				if (!isPoiHidden(poi, radiusChanged)) {
					newPois.put(poi.id, poi);
					if (pois.containsKey(poi.id))
						updated.add(poi);
					else
						added.add(poi);
				}
			}
		} while (true);
		
		// On the first page of a refresh, any old id missing from the new map is reported removed.
		// For example, old {a, b} with incoming {b, c} gives added c, updated b and removed a.
		if (refresh && result.getOffset() == 0) {
			Iterator idIterator = pois.keySet().iterator();
			do {
				if (!idIterator.hasNext())
					break;
				String id = (String)idIterator.next();
				if (!newPois.containsKey(id))
					removed.add(pois.get(id));
			} while (true);
		}
		
		pois = newPois;
		// Named handlers accumulate across responses and are looked up by handleEvents refs.
		eventHandlers.putAll(result.handlers);
		refreshInterval = result.refreshInterval;
		distanceThreshold = result.refreshDistance;
		action = result.fullRefresh ? "refresh" : "update";
		Map params = new HashMap(this.params);
		params.put("action", action);
		// Dropping the pending message 0 keeps only one scheduled request.
		handler.removeMessages(0);
		if (isActive()) {
			Message msg = handler.obtainMessage(0, params);
			// The delay is at least 10 seconds. An interval of 0 gives 10000 ms, and 300 gives
			// 300000 ms.
			handler.sendMessageDelayed(msg, Math.max(result.refreshInterval, 10) * 1000);
		}
		layer.getActions().clear();
		layer.getActions().addAll(result.actions);
		if (listener != null) {
			if (result.dialog != null)
				listener.onPoiAction(result.dialog);
			if (result.showMessage != null)
				listener.showToast(result.showMessage);
		}
		// When the server sent no radius on a flexible-radius layer, the radius becomes 5 percent
		// beyond the distance of the last POI after sorting. That POI is taken from the added and
		// updated POIs, and the result is at least 30. For example, 200 gives 210, and 20 gives
		// 21, which is raised to 30.
		if (layer.flexibleRadius && !radiusChanged) {
			List tmp = new ArrayList();
			tmp.addAll(added);
			tmp.addAll(updated);
			if (!tmp.isEmpty()) {
				Collections.sort(tmp, sorter);
				layer.radius = (int)((double)((POI)tmp.get(tmp.size() - 1)).distance * 1.05000000000000004D);
				Logger.debug(TAG, "most far poi distance " + layer.radius);
				if (layer.radius < 30) {
					layer.radius = 30;
				}
				Logger.debug(TAG, "Set flexible radius to " + layer.radius);
				radiusChanged = true;
			}
		}
		
		if (radiusChanged) {
			notifyRadius(layer.radius);
		}
		
		// Only the first page is tagged, so a paged response is counted once.
		if (result.getOffset() == 0) {
			LocalyticsHelper.tagGetPoiResponse(layer, result.getResponseCode(), layer.radius);
		} else {
			Logger.debug(TAG, "already tagged GetPois");
		}
		
		notifyListeners(added, updated, removed);
		onPoisUpdated(pois);
		onLocationUpdate(locationProvider.getCurrentLocation());
		// Clearing the task lets onLocationChanged start requests again.
		currentTask = null;
	}

	@Override
	public void onResult(ApiResponse response) {
		applyResult((PoisResponse)response);
	}

	public PoiListener getPoiListener() {
		return poiListener;
	}

	public void setPoiListener(PoiListener poiListener) {
		this.poiListener = poiListener;
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	/**
	 * A new listener immediately receives every current POI as added, but only when the map is not
	 * empty.
	 */
	public void addListener(LayerListener listener) {
		synchronized(listeners) {
			listeners.add(listener);
			List all = new ArrayList();
			all.addAll(pois.values());
			if (!pois.isEmpty())
				listener.onPoisChanged(layer, all, Collections.emptyList(), Collections.emptyList());
		}
	}
	
	/**
	 * Subclass hook, run after a response was merged into the POI map.
	 */
	protected void onPoisUpdated(Map pois) {
	}

	/**
	 * Adds POIs that did not come from the layer API and tells the listeners.
	 */
	public void addPois(Map newPois) {
		// POIs whose ids already exist are replaced but are still reported as added.
		List added = new ArrayList(newPois.values());
		pois.putAll(newPois);
		notifyListeners(added, Collections.emptyList(), Collections.emptyList());
	}

	/**
	 * A POI triggers by itself only when one of its actions is an auto-trigger action.
	 */
	public boolean shouldAutoTrigger(POI poi, boolean byUser) {
		for (Action a : poi.actions) {
			if (a != null && a.isAutoTrigger()) {
				return true;
			}
		}
		return false;
	}

	protected void preparePoi(POI poi) {
	}
	
	/**
	 * Does nothing when either argument is null. Without an action handler, it only logs.
	 */
	public void performAction(POI poi, Action a) {
		if (poi == null || a == null) {
			return;
		}
		if (actionHandler != null) {
			actionHandler.executeAction(layer, poi, a);
		}
		Logger.debug(TAG, "performAction actionHandler = " + actionHandler);
	}

	/**
	 * Same merge as applyResult, except that existing POIs are always carried over, stale ones are
	 * never reported removed, and radiusChanged is false. The refresh schedule and currentTask are
	 * left untouched.
	 */
	protected void applyUpdate(Update update) {
		
		List added = new ArrayList();
		List updated = new ArrayList();
		List removed = new ArrayList();

		final Map newPois = new HashMap();
		
		Iterator idIterator = pois.keySet().iterator();

		do {
			if (!idIterator.hasNext())
				break;
			String id = (String)idIterator.next();
			POI poi = (POI)pois.get(id);
			preparePoi(poi);
			if (update.deletedHotspots.contains(id) || isPoiHidden(poi, false)) { // remove from pois that was deleted hotspots
				removed.add(poi);
			} else {
				newPois.put(id, poi);
			}		
		} while (true);
		
		Iterator hotspotIterator = update.hotspots.iterator();
		do {
			if (!hotspotIterator.hasNext())
				break;
			POI poi = (POI)hotspotIterator.next();
			if (update.deletedHotspots.contains(poi.id)) {
				removed.add(poi);
			} else {
				preparePoi(poi);
				if (!isPoiHidden(poi, false)) {
					newPois.put(poi.id, poi);
					if (pois.containsKey(poi.id))
						updated.add(poi);
					else
						added.add(poi);
				}
			}
					
		} while (true);
		
		pois = newPois;
		notifyListeners(added, updated, removed);
		onLocationUpdate(locationProvider.getCurrentLocation());
	}
	
	/**
	 * Gives the executor to the auto-trigger controller as well as keeping it for performAction.
	 */
	public void setActionHandler(com.pelvalia.player.ActionExecutor actionHandler) {
		createAutoTrigger().setActionHandler(actionHandler);
		this.actionHandler = actionHandler;
	}

	protected void notifyListeners(List added, List updated, List removed) {
		synchronized (listeners) {
			// The loop body sits in the update clause, so each listener is called in turn.
			// poiListener is called after them under the same lock.
			for (Iterator iterator = listeners.iterator(); iterator.hasNext(); ((LayerListener)iterator.next()).onPoisChanged(layer, added, updated, removed));
			if (poiListener != null)
				poiListener.onPoisChanged(layer, added, updated, removed);
		}
	}

	/**
	 * Ignored while already active. The given map is kept as the base parameters without copying.
	 */
	public void start(Map extraParams) {
		if (active) {
			return;
		}
		params = extraParams;

		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "Starting layer " + layer.getName());
			Iterator iterator = params.keySet().iterator();
			do {
				if (!iterator.hasNext())
					break;
				String key = (String)iterator.next();
				// Values are cast to String, so a non-String parameter throws here when debug
				// logging is on.
				Logger.debug(TAG, key + " = " + (String)params.get(key));
			} while (true);
		}
		
		HttpHelper.setReferer("http://m.player.example/open/" + layer.getName());
		
		// The local copy lets "action" be added without changing the stored base parameters.
		Map params = new HashMap(extraParams);
		if (!params.containsKey("action")) {
			params.put("action", action);
		}

		// If more than refreshInterval has passed since the last request, the message goes out
		// now; otherwise it waits for the rest. For example, with 300 s and a request 120 s ago,
		// the delay is 180000 ms. The initial lastRequestTime of 0 always sends at once.
		Message msg = Message.obtain(handler, 0);
		msg.obj = params;
		long now = System.currentTimeMillis();
		long delta = now - lastRequestTime;
		if (delta > refreshInterval * 1000)
			handler.sendMessage(msg);
		else
			handler.sendMessageDelayed(msg, refreshInterval * 1000 - delta);
		
		active = true;
	}
	
	/**
	 * Looks up the POI object's handler for the event. It returns false when the POI has no object
	 * or no handler for that event.
	 */
	public boolean handleEvents(POI poi, TriggerEvent event) {
		EventHandler handler = poi.poiObject == null ? null : poi.poiObject.eventHandlers.get(event);
		return handleEvents(poi, handler);
	}
	
	protected boolean isPoiHidden(POI poi, boolean radiusChanged) {
		return false;
	}
	
	public Layer20 getLayer() {
		return layer;
	}

	public void removeListener(LayerListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void onPoiClick(POI poi) {
		if (poi != null) {
			Logger.debug(TAG, "onPOIClick: "+poi.id);
			
			if (poiListener != null) {
				// The selection is cleared first, then the clicked POI is selected, with
				// showBiwOnClick passed as the second argument.
				poiListener.selectPoi(null, false);
				
				if (poi != null) {
					poiListener.selectPoi(poi, poi.showBiwOnClick);
				}
			}
		}
	}

	/**
	 * Zeroing lastRequestTime makes start send immediately. When already active, the pending
	 * request is replaced by one sent now.
	 */
	public void restart(Map extraParams) {
		lastRequestTime = 0L;
		extraParams.putAll(extraParams);
		Map params = new HashMap(extraParams);
		if (active) {
			handler.removeMessages(0);
			Message msg = Message.obtain(handler, 0);
			msg.obj = params;
			handler.sendMessage(msg);
		} else {
			Logger.debug(TAG, "not active yet... starting layer controller");
			start(params);
		}
	}

	/**
	 * Records the location and time that onLocationChanged and start measure against, then starts
	 * a PoiLoader with this object as callback and maxRetries as its limit.
	 */
	protected void callApi(Map params) {
		lastLocation = locationProvider.getCurrentLocation();
		lastRequestTime = System.currentTimeMillis();
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "callApi()");
			Set keyset = params.keySet();
			String key;
			// Each key is read in the loop body and logged in the update clause.
			for (Iterator iterator = keyset.iterator(); iterator.hasNext(); Logger.debug(TAG, 
					(new StringBuilder()).append("   ").append(key).append(" = ").append((String)params.get(key)).toString()))
				key = (String)iterator.next();
		}
		
		currentTask = new PoiLoader(layer, params, lastLocation, sdkClient).loadWithLimit(this, maxRetries);
	}
	
	public void start() {
		start(new HashMap());
	}
	
	/**
	 * Clears the referer, drops any scheduled request and cancels the pending load. A later start
	 * can run again because active is false.
	 */
	public void stop() {
		HttpHelper.setReferer(null);
		active = false;
		handler.removeMessages(0);
		if (currentTask != null) {
			currentTask.cancel(true);
			currentTask = null;
		}
	}

	/**
	 * Forces a full refresh that is sent at once, whatever the current action is.
	 */
	public void refresh() {
		Map params = new HashMap(this.params);
		params.put("action", "refresh");
		restart(params);
		Logger.debug(TAG, "refreshing");
	}
	
	public boolean isActive() {
		return active;
	}
	
	public LayerRegistry getLock() {
		return loader;
	}
	
	public MessageListener getListener() {
		return listener;
	}
	
	/**
	 * Returns a new sorted list, so callers may iterate it while the map is replaced.
	 */
	@Override
	public List getSortedPois() {
		List sorted = new ArrayList();
		sorted.addAll(pois.values());
		Collections.sort(sorted, new POIComparator());
		return sorted;
	}
	
	protected Map getPoiMap() {
		return pois;
	}

	/**
	 * Returns true only the first time auth is needed and no cookie is stored. Later calls return
	 * false, and so does a layer that both replaces filters and shows them on launch.
	 */
	public boolean isAuthRequired() {
		if (layer == null) {
			return false;
		}
		if (Logger.isLoggable(Log.DEBUG)) {
			Logger.debug(TAG, "authRequired: " + layer.isAuthRequired() + " replaceFilters: " + layer.isReplaceFilters() + " showFilterOnLaunch: " + layer.isShowFilterOnLaunch());
		}
		if (layer.isReplaceFilters() && layer.isShowFilterOnLaunch()) {
			return false;
		}
		
		if (layer.isAuthRequired()) {
			String cookie = com.pelvalia.util.CookieStore.getInstance().getCookie(layer.getAuthUrl());
			if (Logger.isLoggable(Log.DEBUG)) {
				Logger.debug(TAG, "isAuthOkay: " + layer.getAuthUrl() + " - " + cookie);
			}
			if (cookie == null || cookie.length() == 0) {
				Logger.debug(TAG, "authRequired is true, no cookie found, already tried auth once " + authTried);
				if (!authTried) {
					authTried = true;
					return true;
				}
				return false;
			}
		}
		
		return false;
	}
	
	public boolean isAuthTried() {
		return authTried;
	}
	
	public LocationProvider getLocationProvider() {
		return locationProvider;
	}
	
	/**
	 * Requests run only while active, with no load pending. A new request goes out when no request
	 * location exists yet or the device has moved beyond distanceThreshold, for example 150 m
	 * against 100. Auto triggers run on every accepted location.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (isActive() && location != null && currentTask == null) {
			
			if (lastLocation == null || lastLocation.distanceTo(location) > distanceThreshold) {
				handler.removeMessages(0);
				Map params = new HashMap(this.params);
				params.put("action", action);
				Message msg = Message.obtain();
				msg.what = 0;
				msg.obj = params;
				handler.sendMessage(msg);
			}
			
			onLocationUpdate(location);
		}
	}
}
