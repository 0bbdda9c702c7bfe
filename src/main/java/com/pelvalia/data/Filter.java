package com.pelvalia.data;

import org.json.JSONObject;

/**
 * One layer filter as its JSON object ("type" plus value fields). The predefined RADIUS,
 * DISTANCE and NONE filters take the three reserved slots and have no settings row.
 */
public class Filter {
    public static final Filter RADIUS = new Filter("RADIUS");
    public static final Filter DISTANCE = new Filter("DISTANCE");
    public static final Filter NONE = new Filter("NONE");
    public static final Filter RESERVED_FIRST = RADIUS;
    public static final Filter RESERVED_SECOND = DISTANCE;
    public static final Filter RESERVED_THIRD = NONE;

    public JSONObject json;

    private Filter(String type) {
        json = new JSONObject();
        try {
            json.put("type", type);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public Filter(JSONObject json) {
        this.json = json;
    }

    public static Filter fromJson(JSONObject json) {
        String type = json.optString("type");
        for (Filter f : new Filter[] {RADIUS, DISTANCE, NONE}) {
            if (f.json.optString("type").equals(type)) {
                return f;
            }
        }
        return new Filter(json);
    }

    public static boolean isReserved(Filter filter) {
        return filter == RESERVED_FIRST || filter == RESERVED_SECOND || filter == RESERVED_THIRD;
    }
}
