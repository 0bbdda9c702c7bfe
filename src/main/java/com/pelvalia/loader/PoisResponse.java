/*
 * Parses one POI API page into hotspots, deleted hotspot ids, layer-wide actions, an optional
 * dialog, reference images and named event handlers, together with refresh settings. The
 * error-code constructor and the failure branch give every final field an empty, null or zero
 * value; only a successful JSON response fills them. isSuccess widens the base rule so that codes
 * 20 to 29 also count as success. The JSON constructor relies on that override when it decides
 * whether to parse.
 */
package com.pelvalia.loader;

import android.text.TextUtils;

import com.pelvalia.core.animation.Animations;
import com.pelvalia.data.Action;
import com.pelvalia.data.ActionDialog;
import com.pelvalia.data.EventHandler;
import com.pelvalia.data.POI;
import com.pelvalia.data.PoiParser;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoisResponse extends PageResponse {

    public final Animations animations;
    public final boolean fullRefresh;
    public final List hotspots;
    public final List deletedHotspots;
    public final List referenceImages;
    public final Map handlers;

    public final String action;
    public final String biwStyle;
    public final int refreshInterval;
    public final int refreshDistance;
    public final String showMessage;
    public final int radius;
    
    /**
     * Unlike the final fields, this list and the dialog are mutable and public, so consumers can
     * change them after parsing.
     */
    public ArrayList actions = new ArrayList();
    public ActionDialog dialog = null;
    
    public PoisResponse(int responseCode) {
        super(responseCode);
        hotspots = new ArrayList();
        deletedHotspots = new ArrayList();
        referenceImages = new ArrayList();
        handlers = new HashMap();
        action = null;
        biwStyle = null;
        showMessage = null;
        refreshInterval = 0;
        refreshDistance = 0;
        fullRefresh = false;
        animations = null;
        radius = 0;
    }

    public PoisResponse(Layer20 layer, JSONObject json, String actionName) throws JSONException {
        super(json);
        hotspots = new ArrayList();
        deletedHotspots = new ArrayList();
        referenceImages = new ArrayList();
        handlers = new HashMap();
        
        this.action = actionName;
        
        dialog = null;
        actions.clear();
        
        if (isSuccess()) {
            // optString returns an empty string for a missing key, and that empty string is stored
            // as null. The style is then passed to every POI and handler parser.
            String tmpStyle = json.optString("biwStyle");
            biwStyle = TextUtils.isEmpty(tmpStyle)?null:tmpStyle;
            animations = Animations.parse(json.optJSONObject("animations"));
            // Defaults apply when a key is absent: radius -1, refreshInterval 300, refreshDistance
            // 100, fullRefresh true.
            radius = json.optInt("radius", -1);
            showMessage = json.optString("showMessage",null);
            refreshInterval = json.optInt("refreshInterval", 300);
            refreshDistance = json.optInt("refreshDistance", 100);
            fullRefresh = json.optBoolean("fullRefresh", true);
            
            // Load the hotspots
            JSONArray hotspotsJson = json.getJSONArray("hotspots");
            // The hotspots array is required: if it is missing, getJSONArray throws out of the
            // constructor, and PoiLoader turns that into code -3.
            for (int i = 0; i < hotspotsJson.length(); i++) {
                // POIs the parser rejects (null) are dropped, and every kept POI receives this
                // page's shared animations.
                POI poi = PoiParser.parsePoi(layer, hotspotsJson.getJSONObject(i), biwStyle);
                if (poi != null) {
                    poi.animations.setAnimations(animations);
                    hotspots.add(poi);
                }
            }
            // Load deleted POIs
            JSONArray deletedHotspotsJson = json.optJSONArray("deletedHotspots");
            // deletedHotspots is optional and holds plain id strings.
            if (deletedHotspotsJson != null) {
                for (int i = 0; i < deletedHotspotsJson.length(); i++) {
                    deletedHotspots.add(deletedHotspotsJson.getString(i));
                }
            }
            
            // Load the actions
            if (json.has("actions")) {
                JSONArray actionsJson = json.getJSONArray("actions");
                int size = actionsJson.length();
                for (int i = 0; i < size; i++) {
                    // Actions that Action.fromJson cannot build come back as null and are skipped.
                    Action action = Action.fromJson(actionsJson.getJSONObject(i));
                    if (action != null) {
                        actions.add(action);
                    }
                }
            }
            
        	// A dialog requires a title and a description, and a missing one fails the whole
        	// response. iconURL is optional, and dialog.actions stays unset when none of its
        	// actions parse.
        	JSONObject dialogObject = json.optJSONObject("showDialog");		
    		if (dialogObject != null) {
    			dialog = new ActionDialog();
    			dialog.title = dialogObject.getString("title");
    			dialog.description = dialogObject.getString("description");
    			dialog.iconUrl = dialogObject.optString("iconURL");
    			if (dialogObject.has("actions")) {
            		JSONArray actionsJson = dialogObject.getJSONArray("actions");
            		int size = actionsJson.length();
            		// This local list shadows the actions field, so dialog actions never mix with
            		// the layer-wide actions.
            		ArrayList<Action> actions = new ArrayList<Action>();
            		for (int i = 0; i < size; i++) {
            			Action action = Action.fromJson(actionsJson.getJSONObject(i));
            			if (action != null) {
            				actions.add(action);
            			}
            		}
            		if (!actions.isEmpty()) {
            			dialog.actions = new Action[actions.size()];
            			actions.toArray(dialog.actions);
            		}
            	}
            	Logger.debug(PoiLoader.TAG2, "Show dialog action found: " + dialog.title);
    		}
    		
            if (json.has("referenceImages")) {
                JSONArray imagesJSON = json.getJSONArray("referenceImages");
                
                for (int i = 0; i < imagesJSON.length(); i++) {
                    // Reference images are added without a null check, in JSON order.
                    ReferenceImage referenceImage = ReferenceImage.fromJson(imagesJSON.getJSONObject(i));
                    referenceImages.add(referenceImage);
                }
            }
            if (json.has("handlers")) {
                JSONObject handlersJSON = json.getJSONObject("handlers");
                for (Iterator<String> it=handlersJSON.keys();it.hasNext();) {
                    String key = it.next();

                    // A malformed handler is only logged and skipped, so the other handlers still
                    // load; elsewhere in this constructor a JSONException aborts the whole parse.
                    try {
                        EventHandler handler = EventHandler.fromJson(handlersJSON.getJSONObject(key), layer,biwStyle);
                        handlers.put(key, handler);
                    } catch (JSONException e) {
                        Logger.error(PoiLoader.TAG2, "Failed to parse handler", e);
                    }
                }                
            }            
        } else {
            // A failed response still keeps the action name that was passed in; every other field
            // gets an empty or zero value.
            biwStyle = null;
            showMessage = null;
            refreshInterval = 0;
            refreshDistance = 0;
            fullRefresh = false;
            animations = null;
            radius = 0;
        }
    }

    @Override
    public boolean isSuccess() {
        // Codes 20 to 29 count as success here, in addition to whatever the base class accepts.
        if (responseCode >=20 && responseCode <=29) {
            return true;
        }
        return super.isSuccess();
    }
}
