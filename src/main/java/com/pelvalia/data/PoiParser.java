/*
 * Turns one point-of-interest JSON object into a POI or GeoPOI. parsePoi reads the required anchor
 * and picks GeoPOI when the anchor holds a geolocation. It hands the new instance to fillPoi,
 * which copies text, icon, media object, transform, altitude, image URL, actions and display
 * flags. applyBiwStyle then sets collapsedBiw from the POI's own biwStyle, the caller's biwStyle,
 * or displayMode, in that order of preference. A JSONException inside fillPoi is logged and makes
 * the whole result null, while a missing or malformed anchor is thrown to the caller.
 */
package com.pelvalia.data;

import android.text.TextUtils;

import com.pelvalia.core.animation.Animations;
import com.pelvalia.core.media.MediaType;
import com.pelvalia.data.layer.Layer20;
import com.pelvalia.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiParser
{
    public static final String TAG = PoiParser.class.getSimpleName();
    
    /**
     * Fills the given poi in place and returns that same object, or null if any required field is
     * missing or has the wrong type. Callers treat null as "skip this POI", so a partly filled poi
     * is never handed on.
     */
    private static POI fillPoi(Layer20 layer, JSONObject json, POI poi, String biwStyle)
    {
        try
        {
            // "id" wins over "poiId"; if neither key exists, getString throws and the whole POI is
            // dropped.
            if(json.has("id"))
            {
                poi.id = json.getString("id");
            }else
            {
                poi.id = json.getString("poiId");
            }
            JSONObject text = json.optJSONObject("text");
            if(text != null)
            {
                // Inside a present "text" object, title is required, while footnote and
                // description stay untouched when absent or JSON null.
                poi.title = text.getString("title");
                if(!(text.isNull("footnote")))
                    poi.footnote = text.getString("footnote");
                if(!(text.isNull("description")))
                    poi.description = text.getString("description");
            }
            if(!(json.isNull("icon")))
            {
                JSONObject icon = json.getJSONObject("icon");
                // This icon type is provisional: a top-level "type" read further down overwrites
                // it.
                poi.type = icon.optInt("type");
                if(!(icon.isNull("url")))
                    poi.iconUrl = icon.getString("url");
            }
            if(!(json.isNull("object")))
            {
                JSONObject object = json.getJSONObject("object");
                poi.poiObject = new POI.POIObject();
                if(!(object.isNull("url")))
                    poi.poiObject.url = object.optString("url");
                if(!(object.isNull("reducedURL")))
                    poi.poiObject.reducedUrl = object.optString("reducedURL");
                if(!(object.isNull("previewImage")))
                    poi.poiObject.previewImage = object.optString("previewImage");
                // Size defaults to 1.0 when absent. The boolean flags below default to true except
                // loopPlayback, which defaults to false.
                poi.poiObject.size = (float)object.optDouble("size", 1.0000000000000000D);
                poi.poiObject.showLoadingIndicator = object.optBoolean("showLoadingIndicator", true);
                poi.poiObject.loopPlayback = object.optBoolean("loopPlayback", false);
                poi.poiObject.autoPlayback = object.optBoolean("autoPlayback", true);
                poi.poiObject.showPlaybackControls = object.optBoolean("showPlaybackControls", true);
                poi.poiObject.allowFullscreenPlayback = object.optBoolean("allowFullscreenPlayback", true);
                poi.poiObject.fitInPopoutMode = object.optBoolean("fitInPopoutMode", true);
                poi.poiObject.pickable = object.optBoolean("pickable", true);
                // Content kind 2 is the fallback whenever contentType is missing, has no known
                // MediaType, or maps to a type not listed in the switch.
                poi.contentKind = 2;
                poi.poiObject.contentType = object.optString("contentType", null);
                if(poi.poiObject.contentType != null)
                {
                    MediaType type = MediaType.fromMimeType(poi.poiObject.contentType);
                    if(type != null)
                    {
                        // For example, a MIME type that MediaType maps to MODEL gives kind 3, ICON
                        // gives 1, and GIF, IMAGE, VIDEO and HTML keep 2.
                        switch(type)
                        {
                        default:
                            break;

                        case MODEL:
                            poi.contentKind = 3;
                            break;

                        case ICON:
                            poi.contentKind = 1;
                            break;

                        case GIF:
                        case IMAGE:
                        case VIDEO:
                        case HTML:
                            poi.contentKind = 2;
                            break;
                        }
                    }
                }
                if(object.has("viewport"))
                {
                    JSONObject viewport = object.getJSONObject("viewport");
                    poi.poiObject.viewport = new POI.Viewport();
                    // Width and height are required once a viewport is present; a missing one
                    // throws and discards the POI.
                    poi.poiObject.viewport.width = viewport.getInt("width");
                    poi.poiObject.viewport.height = viewport.getInt("height");
                    // Each optional flag falls back to the value the new Viewport already holds,
                    // so its constructor defaults apply.
                    poi.poiObject.viewport.scalable = viewport.optBoolean("scalable", poi.poiObject.viewport.scalable);
                    poi.poiObject.viewport.scrollable = viewport.optBoolean("scrollable", poi.poiObject.viewport.scrollable);
                    poi.poiObject.viewport.interactive = viewport.optBoolean("interactive", poi.poiObject.viewport.interactive);
                }
                // Each trigger event is looked up under its toString() name. Only events present
                // in the object get a handler, and a non-object value throws.
                for(TriggerEvent event : TriggerEvent.values())
                {
                    if(object.has(event.toString()))
                        poi.poiObject.eventHandlers.put(event, EventHandler.fromJson(object.getJSONObject(event.toString()), layer, biwStyle));
                }
                if(object.has("override"))
                    poi.poiObject.override = MaterialList.fromJson(object.getJSONObject("override"));
            }
            if(!(json.isNull("transform")))
            {
                Transform transform = Transform.fromJson(json.getJSONObject("transform"));
                poi.transform = transform;
            }
            if(!(json.isNull("type")))
                poi.type = json.getInt("type");
            if(!(json.isNull("alt")))
            {
                poi.hasAltitude = true;
                poi.altitude = (float)json.getDouble("alt");
            }
            if(!(json.isNull("relativeAlt")))
            {
                poi.hasRelativeAltitude = true;
                poi.relativeAltitude = (float)json.getDouble("relativeAlt");
            }
            if(!(json.isNull("imageURL")))
                poi.imageUrl = json.getString("imageURL").trim();
            // Drops the literal string "null" sent as a URL, checked after trimming, so " null "
            // also ends up as null.
            if("null".equals(poi.imageUrl))
                poi.imageUrl = null;
            // Without an "actions" array, a GeoPOI gets exactly one default action when the layer
            // offers default actions and does not suppress them. Every other case gets an empty
            // array, never null.
            JSONArray actions = json.optJSONArray("actions");
            if(actions == null)
            {
                if(!(layer.suppressesDefaultActions()) && layer.offersDefaultActions())
                {
                    if(poi instanceof GeoPOI)
                    {
                        poi.actions = new Action[1];
                        poi.actions[0] = ActionUtils.fromGeoPoi((GeoPOI)poi);
                    } else
                    {
                        poi.actions = new Action[0];
                    }
                } else
                {
                    poi.actions = new Action[0];
                }
            } else
            {
                // Entries for which Action.fromJson returns null are skipped. For example, three
                // entries with one unparseable give two actions, plus one default action for an
                // eligible GeoPOI, so three in all.
                ArrayList arraylist = new ArrayList(actions.length());
                for(int i = 0; i < actions.length(); i++)
                {
                    Action action = Action.fromJson(actions.getJSONObject(i));
                    if(action != null)
                        arraylist.add(action);
                }

                // The default action is appended after the parsed ones, so it always comes last.
                if(!(layer.suppressesDefaultActions()) && layer.offersDefaultActions() && (poi instanceof GeoPOI))
                    arraylist.add(ActionUtils.fromGeoPoi((GeoPOI)poi));
                poi.actions = new Action[arraylist.size()];
                arraylist.toArray(poi.actions);
            }
            poi.inFocus = json.optBoolean("inFocus", false);
            poi.showSmallBiw = json.optBoolean("showSmallBiw", true);
            poi.showBiwOnClick = json.optBoolean("showBiwOnClick", true);
            poi.animations = Animations.fromJson(json.optJSONObject("animations"));
        }
        catch(JSONException e)
        {
            Logger.error(TAG, "JSONException:", e);
            // Any JSON error anywhere above discards the whole POI rather than returning it half
            // filled.
            return null;
        }
        return poi;
    }

    /**
     * Returns null when fillPoi fails. It throws when the anchor is absent or Anchor.fromJson
     * rejects it, so callers must handle both outcomes.
     */
    public static POI parsePoi(Layer20 layer, JSONObject json, String biwStyle) throws JSONException
    {
        JSONObject anchorJson = json.getJSONObject("anchor");
        if(anchorJson == null)
            throw new JSONException("Can't find anchor type");
        Anchor anchor = Anchor.fromJson(anchorJson);
        if(anchor == null)
            throw new JSONException("Anchor type is malformed");
        POI poi;
        // The choice of GeoPOI depends only on the key being present, even if its value later
        // turns out not to be an object.
        if(anchorJson.has("geolocation"))
        {
            GeoPOI geoPOI = new GeoPOI();
            poi = geoPOI;
            geoPOI.anchor = anchor;
            // alt comes from the geolocation object, or from the anchor if that could not be read
            JSONObject geolocation = anchorJson;
            try
            {
                // If this lookup throws, geolocation stays as the anchor itself and latitude and
                // longitude keep their defaults. optDouble yields NaN when "lat" or "lon" is
                // missing.
                geolocation = anchorJson.getJSONObject("geolocation");
                geoPOI.latitude = (float)geolocation.optDouble("lat");
                geoPOI.longitude = (float)geolocation.optDouble("lon");
            }
            catch(JSONException ignore) { }
            if(fillPoi(layer, json, geoPOI, biwStyle) == null)
                return null;
            applyBiwStyle(json, geoPOI, biwStyle);
            // Runs after fillPoi, so an "alt" in the geolocation (or in the anchor, in the
            // fallback case) replaces the top-level "alt" that fillPoi may have set.
            if(!geolocation.isNull("alt"))
            {
                geoPOI.hasAltitude = true;
                geoPOI.altitude = (float)geolocation.optDouble("alt");
            }
        } else
        {
            poi = new POI();
            if(fillPoi(layer, json, poi, biwStyle) == null)
                return null;
            applyBiwStyle(json, poi, biwStyle);
            // For plain POIs the anchor is set only after a successful fill, whereas a GeoPOI gets
            // it before.
            poi.anchor = anchor;
        }
        return poi;
    }

    /**
     * Only the exact strings "collapsed" and "classic" change collapsedBiw; any other value leaves
     * it as it was.
     */
    private static void applyBiwStyleValue(String biwStyle, POI poi)
    {
        if(biwStyle.equals("collapsed"))
        {
            Logger.verbose(TAG, "biwStyle tile ");
            poi.collapsedBiw = true;
        } else
        if(biwStyle.equals("classic"))
        {
            Logger.verbose(TAG, "biwStyle NO tile ");
            poi.collapsedBiw = false;
        }
    }

    /**
     * Precedence is the POI's own non-empty "biwStyle", then the caller's biwStyle, then
     * displayMode 4 forcing the collapsed style.
     */
    private static void applyBiwStyle(JSONObject json, POI poi, String biwStyle)
    {
        if(!(json.isNull("biwStyle")))
        {
            String style = json.optString("biwStyle");
            if(!(TextUtils.isEmpty(style)))
            {
                // Returns even when the value is unrecognised, so an unknown per-POI style blocks
                // the caller's fallback.
                applyBiwStyleValue(style, poi);
                return;
            }
        }
        if(biwStyle != null)
            applyBiwStyleValue(biwStyle, poi);
        else
        if(poi.displayMode == 4)
            poi.collapsedBiw = true;
    }
}
