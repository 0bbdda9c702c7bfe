/*
 * Requests one layer's POIs page by page and wraps them in a PoisResponse. requestPois fills
 * requestParams with the action, the location, filter values, the radius and the recognised
 * reference images, lets the SDK client adjust them, then builds the URI and parses the JSON body.
 * PagedLoader adds pageKey to the URI and BaseLoader adds the common parameters. Filters are
 * synced both ways: a value already present in requestParams overwrites the filter's JSON, and
 * otherwise the filter's JSON value is copied into requestParams. Because the same map is reused
 * on every call, values written for one page or refresh are sent again on the next.
 */
package com.pelvalia.loader;

import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalia.data.Filter;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.sdk.LayarSDKClient;
import com.pelvalia.util.CookieStore;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiLoader extends PagedLoader {

    static final String TAG2 = PoiLoader.class.getSimpleName();

    /**
     * The constructor replaces this map with the caller's, and it is changed in place, so the
     * caller sees every key added here.
     */
    private Map requestParams = new HashMap();
    private Layer20 layer;
    private Location location;
    private LayarSDKClient sdkClient;
    
    public PoiLoader(Layer20 layer, Map params, Location location, LayarSDKClient sdkClient) {
        this.layer = layer;
        this.requestParams = params;
        this.location = location;
        this.sdkClient = sdkClient;
    }
    
    @Override
    protected ApiResponse doLoad() {
        return requestPois();
    }
    
    protected PoisResponse requestPois() {
        String action = null;
        // A missing action defaults to "refresh", and the chosen name is handed to PoisResponse.
        if (!requestParams.containsKey("action")) {
            requestParams.put("action", "refresh");
            action = "refresh";
        } else {
            action = (String) requestParams.get("action");
        }
        // Without a location, lat and lon are sent as "0.0". Altitude is rounded to whole metres,
        // so 12.6 is sent as "13". An "alt" written on an earlier call stays in the reused map
        // when a later location has no altitude.
        if (location != null) {
            requestParams.put("lat", Double.toString(location.getLatitude()));
            requestParams.put("lon", Double.toString(location.getLongitude()));
            if (location.hasAltitude()) {
                requestParams.put("alt", Long.toString(Math.round(location.getAltitude())));
            }
        } else {
            requestParams.put("lat", "0.0");
            requestParams.put("lon", "0.0");
        }
        int searchBoxCounter = 0;
        int customSlideCount = 0;
        // RADIUS, DISTANCE and NONE filters are skipped; radius is handled separately below.
        for (Filter f : layer.getFilters()) {
            if (f == Filter.RADIUS) {
                continue;
            }
            if (f == Filter.DISTANCE) {
                continue;
            }
            if (f == Filter.NONE) {
                continue;
            }
            // A JSONException affects only the current filter: it is logged and the loop moves on
            // to the next one.
            try {
                JSONObject filterObject = f.json;
                String typeName = filterObject.getString("type");
                // Search boxes are numbered by position: the first maps to SEARCHBOX, the second
                // to SEARCHBOX_2, and so on. The counter rises even for a box without a value, so
                // a third box is still SEARCHBOX_3 when the second has none.
                if (typeName.startsWith("SEARCHBOX")) {
                    searchBoxCounter++;
                    if (filterObject.has("value")) {
                        String attrName = searchBoxCounter > 1 ? "SEARCHBOX_"+searchBoxCounter : "SEARCHBOX";
                        if (requestParams.containsKey(attrName)) {
                            Logger.verbose(TAG2,"parameters contain value " + attrName + " value " + requestParams.get(attrName));
                            filterObject.putOpt("value", requestParams.get(attrName));
                        } else {
                            requestParams.put(attrName, filterObject.getString("value"));
                        }
                    }
                } else if (typeName.startsWith("RADIOLIST")) {
                    // Radio lists are keyed by their full type name. A JSON selectedvalue is
                    // copied only when the params lack that key; an existing param value is
                    // written back into the JSON instead.
                    if (filterObject.has("selectedvalue") && !requestParams.containsKey(typeName)) {
                        requestParams.put(typeName, filterObject.getString("selectedvalue"));
                    } else if (requestParams.containsKey(typeName)) {
                        Logger.verbose(TAG2,"parameters contain value " + typeName + " value " + requestParams.get(typeName));
                        filterObject.putOpt("selectedvalue", requestParams.get(typeName));
                    }
                } else if (typeName.startsWith("CUSTOM_SLIDER")) {
                    // Sliders use the same numbering scheme as search boxes. A slider missing both
                    // a param and a JSON "value" throws, which the catch below logs.
                    customSlideCount++;
                    String attrName = customSlideCount > 1? "CUSTOM_SLIDER_"+customSlideCount : "CUSTOM_SLIDER";
                    if (requestParams.containsKey(attrName)) {
                        Logger.verbose(TAG2, "paramters contain value " + attrName + " value " + requestParams.get(attrName));
                        filterObject.putOpt("value", requestParams.get(attrName));
                    } else {
                        requestParams.put(attrName, filterObject.getString("value"));                        
                    }
                } else if (typeName.startsWith("CHECKBOXLIST")) {
                    JSONArray selectedValues = filterObject.optJSONArray("selectedvalues");

                    // The JSON selectedvalues are joined with commas, so ["a","b"] is sent as
                    // "a,b".
                    if (selectedValues != null && !requestParams.containsKey(typeName)) {
                        String reqValue = "";
                        for (int i=0, size=selectedValues.length();i<size;i++) {
                            if (reqValue.length() == 0) {
                                reqValue = selectedValues.getString(i);
                            } else {
                                reqValue = reqValue + "," + selectedValues.getString(i);
                            }
                        }
                        requestParams.put(typeName, reqValue);
                    } else if (requestParams.containsKey(typeName)) {
                        String selectedValuesVal = (String) requestParams.get(typeName);
                        Logger.verbose(TAG2,"parameters contain value " + typeName + " value " + selectedValuesVal);
                        // The reverse direction splits the param on commas into a new
                        // selectedvalues array; an empty param leaves the JSON untouched.
                        if (!TextUtils.isEmpty(selectedValuesVal)) {
                            String [] values = selectedValuesVal.split(",");
                            if (values != null && values.length > 0) {
                                JSONArray array = new JSONArray();
                                for (String value:values) {
                                    array.put(value);
                                }                                
                                filterObject.put("selectedvalues", array);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.error(TAG2,"Exception parsing filters",e);
            }
        }
        // An explicit radius param overrides layer.radius and must be a decimal integer string.
        // Without one, a layer with a fixed radius sends its own radius, and a flexible layer
        // sends none.
        if (requestParams.containsKey("radius")) {
            Logger.debug(TAG2,"new radius " + requestParams.get("radius"));
            layer.radius = Integer.valueOf((String)requestParams.get("radius"));
        } else if (!layer.flexibleRadius) {
            Logger.debug(TAG2,"non flexible radius " + layer.radius);
            requestParams.put("radius", "" + layer.radius);
        }
        ReferenceImage[] referenceImages = layer.getReferenceImages();
        
        // Reference image keys are joined with commas, so keys k1 and k2 are sent as "k1,k2".
        if (referenceImages.length > 0) {
            StringBuilder builder = new StringBuilder(referenceImages[0].key);
            
            for (int i = 1; i < referenceImages.length; i++) {
                builder.append("," + referenceImages[i].key);
            }
            
            requestParams.put("recognizedReferenceImage", builder.toString());
        }
        
        if (Logger.isLoggable(Log.DEBUG,TAG2)) {
            Logger.debug(TAG2,"callApi()");
            for (Iterator it=requestParams.keySet().iterator();it.hasNext();) {
                String key = (String)it.next();
                Logger.debug(TAG2,"   "  + key + " = " + requestParams.get(key));
            }
        }
        // The SDK client makes the last edits to the map before the URI is built, and those edits
        // stay in the map for later calls.
        sdkClient.customizeLayerApiParameters(requestParams);
        Uri url = buildUri("https", PlayerConfig.getInstance().getApiHost(), "/api/layer/pois/" + layer.getName() +"/", requestParams);
        Logger.debug(TAG2, "Calling API: " + url.toString());
        PoisResponse response = null;

        try {
            HttpURLConnection conn = HttpHelper.openConnection("GET", url, true);

            // Cookies are attached only when the layer has authentication and the store holds a
            // non-empty cookie for its auth URL, and the same value goes into both headers.
            // Request headers must be set before the response is read, so this step comes before
            // readResponseBody.
            if (layer.getAuthentication() != null) {
                String cookie = CookieStore.getInstance().getCookie(layer.getAuthUrl());
                Logger.debug(TAG2, "auth required url:"+ layer.getAuthUrl());
                if (cookie != null && cookie.length() > 0) {
                    Logger.debug(TAG2, "adding url:"+ layer.getAuthUrl() + ", adding cookie");
                    conn.setRequestProperty("X-Layar-Dev-Cookies", cookie);
                    conn.setRequestProperty("Cookie", cookie);
                }
            }

            // The HTTP status is not checked here; whatever body comes back goes to the JSON
            // parse.
            String jsonString = HttpHelper.readResponseBody(conn);

            String watermark = conn.getHeaderField("LayarPlayer-Branding");
            
            // Sharing is enabled or disabled globally from the branding header, following the same
            // rule as the layer-detail call.
            if ("no-watermark".equals(watermark)) {
                PlayerConfig.getInstance().setShareEnabled(false);
            } else {
                PlayerConfig.getInstance().setShareEnabled(true);
            }
            
            if (Logger.isLoggable(Log.VERBOSE,TAG2)) {
                Logger.verbose(TAG2, "Reponse:\n" + jsonString);
            }
            
            JSONObject json = new JSONObject(jsonString);
            response = new PoisResponse(layer,json, action);
        } catch (IOException e) {
            // I/O and JSON failures both produce -3, which includes a missing hotspots array or
            // dialog fields thrown out of the PoisResponse constructor.
            response = new PoisResponse(-3);
        } catch (JSONException e) {
            Logger.error(TAG2,"Failed to parse JSON:", e);
            response = new PoisResponse(-3);
        } 
        return response;
    }
}
