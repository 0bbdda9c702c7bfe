/*
 * Drives a geolocation layer on top of LayerController: it turns POI responses into status and
 * error entries on the shared loader, keeps each GeoPOI's position in step with the
 * LocationProvider, and decides when POIs trigger automatically. Location updates start in start()
 * or in an addPois() call made while inactive, and end in stop(), which acts only while active.
 * callApi reaches the base request only once the layer has content and a current location exists;
 * until then it just posts a waiting status.
 */
package com.pelvalia.player.geo.layers;

import android.location.Location;

import com.pelvalia.controller.AutoTriggerController;
import com.pelvalia.controller.LayerController;
import com.pelvalia.data.AnchorGeolocation;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.GeoPOI;
import com.pelvalia.data.POI;
import com.pelvalia.data.TriggerEvent;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.loader.ApiResponse;
import com.pelvalia.loader.PoisResponse;
import com.pelvalia.player.R;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.sdk.location.LocationProvider;

import java.util.Collection;
import java.util.Map;

public class GeoLayerController extends LayerController {

    /**
     * Built once in the constructor with this controller as its owner; createAutoTrigger hands
     * back this same instance instead of making a new one.
     */
    private final AutoTriggerController controller;

    public GeoLayerController(Layer20 layer, LocationProvider provider, LayarSDKClient client) {
        super(layer, provider, client);

        this.controller = new AutoTriggerController(layer, this);
    }

    private void setPoiLocation(POI poi, Location location) {
        if (poi instanceof GeoPOI) {
            ((GeoPOI) poi).updateLocation(location);
        }
    }

    @Override
    protected AutoTriggerController createAutoTrigger() {
        return controller;
    }

    @Override
    public void applyResult(PoisResponse poisResponse) {
        // show POIs first
        super.applyResult(poisResponse);

        // Codes are checked in order. 30 reports an error and stops only when authentication was
        // already tried; otherwise it falls through to the count. -10 posts a no-connection error
        // but still counts the POIs. 20 to 29, and any other unsuccessful response, show the
        // server message and stop.
        int responseCode = poisResponse.getResponseCode();
        if (responseCode == 30) {
            if (isAuthTried()) {
                loader.edit(":error").setMode(1).setResource(R.string.status_authentication_required).commit();
                return;
            }
        } else if (poisResponse.getResponseCode() == -10) {
            loader.edit(":error").setMode(1).setResource(R.string.no_connection_title).commit();
        } else if (responseCode >= 20 && responseCode <= 29) {
            loader.edit(":error").setMode(1).setText(poisResponse.getResponseMessage()).commit();
            return;

        } else if (!poisResponse.isSuccess()) {
            loader.edit(":error").setMode(1).setText(poisResponse.getResponseMessage()).commit();
            return;
        }

        // status line: number of visible geolocation POIs
        int totalCount = getPoiMap().size();
        // Only geolocation POIs that are not hidden count. For example, three POIs with one hidden
        // geolocation POI and one of another anchor type give showed = 1 and the single-result
        // message. A non-empty map with nothing visible clears the line to empty text rather than
        // saying no results.
        if (totalCount > 0) {
            int showed = 0;

            for (POI poi : (Collection<POI>) getPoiMap().values()) {
                if (poi.anchor.getType() == AnchorType.GEOLOCATION
                    && !((AnchorGeolocation) poi.anchor).isHidden()) {
                    showed++;
                }
            }

            if (showed == 1) {
                loader.edit(":POIs").setResource(R.string.status_1_result_found).commit();
            } else if (showed > 1) {
                loader.edit(":POIs").setMode(0).setResource(R.string.status_x_results_found).setProgress(showed).commit();
            } else {
                loader.edit(":POIs").setText("").commit();
            }
        } else {
            loader.edit(":POIs").setResource(R.string.status_no_results_found).commit();
        }
    }

    @Override
    public void onResult(ApiResponse response) {        
        applyResult((PoisResponse) response);
    }

    @Override
    protected void preparePoi(POI poi) {
        super.preparePoi(poi);
        // Runs after the base preparation so the POI gets the provider's latest location, which
        // can be null before the first fix.
        setPoiLocation(poi, locationProvider.getCurrentLocation());
    }

    @Override
    public void addPois(Map geoPoisMap) {
        // only when not active yet: add POIs and start location updates
        if (!isActive()) {
            super.addPois(geoPoisMap);

            locationProvider.registerLocationListener(this);
            locationProvider.start();
        }
    }

    @Override
    public boolean shouldAutoTrigger(POI poi, boolean byUser) {
        // hidden geolocation POIs never trigger automatically
        if (poi.anchor.getType() == AnchorType.GEOLOCATION && ((AnchorGeolocation) poi.anchor).isHidden()) {
            return false;
        }

        // layers requiring user interaction only trigger on user action
        if (getLayer().requiresUserInteraction && !byUser) {
            return false;
        }

        // a trigger level above the layer threshold always starts
        if (poi.autoTriggerLevel > getLayer().autoTriggerThreshold) {
            return true;
        }

        // Reached only for visible POIs that are allowed to trigger. With threshold 2, level 3
        // already returned true above, while level 2 or lower is decided here by the base rule.
        return super.shouldAutoTrigger(poi, byUser);
    }

    @Override
    public void onPoiClick(POI poi) {
        super.onPoiClick(poi);

        // If the POI does not open the brief info window on click and no onClick event handler
        // takes the click, the POI's auto action is run directly instead.
        if (!poi.showBiwOnClick && !handleEvents(poi, TriggerEvent.onClick)) {
            performAction(poi, findAutoAction(poi.actions));
        }
    }

    @Override
    protected void callApi(Map geoPOIs) {
        // update the status here appropriately
        if (getLayer().hasNoContent()) {
            // Each status branch removes ':error' first, so the message posted here replaces
            // whatever error entry was there.
            loader.remove(":error");
            loader.edit(":error").setResource(R.string.status_no_content_available).commit();
        } else if (locationProvider.getCurrentLocation() == null) {
            loader.remove(":error");
            loader.edit(":error").setResource(R.string.status_waiting_location).commit();
        }

        else {
        	// The request is sent first; then the stale error is dropped and the POI line shows
        	// the fetching progress.
        	super.callApi(geoPOIs);
        	loader.remove(":error");
        	loader.edit(":POIs").setResource(R.string.progress_getting_results).commit();
        }
    }

    @Override
    public void start(Map params) {
        super.start(params);

        locationProvider.registerLocationListener(this);
        locationProvider.start();
    }

    @Override
    public void stop() {
        // The active check keeps repeated stop calls from unregistering and stopping the provider
        // more than once.
        if (isActive()) {
            super.stop();

            locationProvider.unregisterLocationListener(this);
            locationProvider.stop();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Every POI in the map gets the new fix after the base class has handled it.
        for (POI poi : (Collection<POI>) getPoiMap().values()) {
            setPoiLocation(poi, location);
        }
    }
}
