/*
 * Parses a handler and, recursively, its chain of "next" handlers. The chain ends where an object
 * has no "next" object. params stays null when there is no "params" object; otherwise each of its
 * keys is copied with its value read as a string.
 */
package com.pelvalia.data;

import com.pelvalia.data.layer.Layer20;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A trigger handler: {"ref": shared handler name, "params": {..} to restart the layer with,
 * "next": handler}.
 */
public class EventHandler {
    public String ref;
    public Map<String, String> params;
    public EventHandler next;

    public static EventHandler fromJson(JSONObject json, Layer20 layer, String biwStyle) throws JSONException {
        EventHandler h = new EventHandler();
        h.ref = json.optString("ref", null);
        JSONObject p = json.optJSONObject("params");
        if (p != null) {
            h.params = new HashMap<String, String>();
            for (Iterator<String> it = p.keys(); it.hasNext();) {
                String key = it.next();
                h.params.put(key, p.getString(key));
            }
        }
        JSONObject next = json.optJSONObject("next");
        h.next = next != null ? fromJson(next, layer, biwStyle) : null;
        return h;
    }
}
