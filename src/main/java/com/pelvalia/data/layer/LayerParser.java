/*
 * Turns one layer JSON object into a Layer20 in a single pass, setting its package-private fields
 * directly. Only name is required at the top level; inside arrays each element must be an object
 * and each token needs an id. getString and getJSONObject throw JSONException there, and parse
 * passes it on. Every other key falls back to a default when absent.
 */
package com.pelvalia.data.layer;

import com.pelvalia.data.Action;
import com.pelvalia.data.Filter;
import com.pelvalia.data.ReferenceImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a layer object of the layer API: id, name, title, description, logoUrl, generation,
 * radius (flexibleRadius when absent), referenceImages, tokens, filters, actions, auth,
 * replaceFilters, showFilterOnLaunch, defaultActions, suppressDefaultActions, noContent,
 * hosted{url,text}, requiresUserInteraction, autoTriggerThreshold.
 */
public class LayerParser {
    private final JSONObject json;

    public LayerParser(JSONObject json) {
        this.json = json;
    }

    public Layer20 parse() throws JSONException {
        Layer20 l = new Layer20();
        l.json = json;
        // id may be missing and then stays null; name may not.
        l.id = json.optString("id", null);
        l.name = json.getString("name");
        // A missing title falls back to the name.
        l.title = json.optString("title", l.name);
        l.description = json.optString("description", null);
        l.logoUrl = json.optString("logoUrl", null);
        l.generation = json.optInt("generation", 0);
        // Read before radius: flexible when the key says so, otherwise true exactly when no radius
        // key exists. So {"radius":500} gives false and radius 500, while {} gives true and radius
        // 1000.
        l.flexibleRadius = json.optBoolean("flexibleRadius", !json.has("radius"));
        l.radius = json.optInt("radius", 1000);
        JSONArray a = json.optJSONArray("referenceImages");
        // Without the array, the layer keeps its empty default array.
        if (a != null) {
            l.referenceImages = new ReferenceImage[a.length()];
            for (int i = 0; i < a.length(); i++) {
                l.referenceImages[i] = ReferenceImage.fromJson(a.getJSONObject(i));
            }
        }
        a = json.optJSONArray("tokens");
        if (a != null) {
            l.tokens = new Layer20.Token[a.length()];
            for (int i = 0; i < a.length(); i++) {
                l.tokens[i] = new Layer20.Token();
                l.tokens[i].id = a.getJSONObject(i).getString("id");
            }
        }
        a = json.optJSONArray("filters");
        if (a != null) {
            l.filters = new Filter[a.length()];
            for (int i = 0; i < a.length(); i++) {
                // Reserved types become the shared singletons, so the identity checks in Filter
                // still match them.
                l.filters[i] = Filter.fromJson(a.getJSONObject(i));
            }
        }
        a = json.optJSONArray("actions");
        for (int i = 0; a != null && i < a.length(); i++) {
            Action action = Action.fromJson(a.getJSONObject(i));
            // Entries for which Action.fromJson gives null are left out, so the list can be
            // shorter than the JSON array.
            if (action != null) {
                l.actions.add(action);
            }
        }
        l.auth = json.optJSONObject("auth");
        l.replaceFilters = json.optBoolean("replaceFilters");
        l.showFilterOnLaunch = json.optBoolean("showFilterOnLaunch");
        // Defaults to true, unlike the other flags here, which default to false.
        l.defaultActions = json.optBoolean("defaultActions", true);
        l.suppressDefaultActions = json.optBoolean("suppressDefaultActions");
        l.noContent = json.optBoolean("noContent");
        JSONObject hosted = json.optJSONObject("hosted");
        if (hosted != null) {
            l.hostedUrl = hosted.optString("url", null);
            l.hostedText = hosted.optString("text", null);
        }
        l.requiresUserInteraction = json.optBoolean("requiresUserInteraction");
        // A missing threshold becomes Integer.MAX_VALUE.
        l.autoTriggerThreshold = json.optInt("autoTriggerThreshold", Integer.MAX_VALUE);
        return l;
    }
}
