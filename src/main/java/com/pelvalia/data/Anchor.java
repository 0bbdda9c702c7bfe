/*
 * Base of the three anchor kinds. fromJson checks "geolocation" first, then "referenceImage", then
 * "poi", so an object holding several keys yields the first match and one holding none yields
 * null. A geolocation is enabled only if both lat and lon are present. Missing coordinates read as
 * 0, and an absent or null alt means no altitude.
 */
package com.pelvalia.data;

import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Where a POI is placed: a geolocation, a reference image or another POI.
 */
public abstract class Anchor implements Parcelable {

    public abstract AnchorType getType();

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads {"geolocation":{lat,lon,alt}}, {"referenceImage":key} or {"poi":id}; null otherwise.
     */
    public static Anchor fromJson(JSONObject json) {
        JSONObject geo = json.optJSONObject("geolocation");
        if (geo != null) {
            AnchorGeolocation g = new AnchorGeolocation();
            g.enabled = geo.has("lat") && geo.has("lon");
            g.latitude = geo.optDouble("lat", 0);
            g.longitude = geo.optDouble("lon", 0);
            g.hasAltitude = geo.has("alt") && !geo.isNull("alt");
            g.altitude = (float) geo.optDouble("alt", 0);
            return g;
        }
        if (json.has("referenceImage")) {
            AnchorReferenceImage r = new AnchorReferenceImage();
            r.referenceImageKey = json.optString("referenceImage");
            return r;
        }
        if (json.has("poi")) {
            AnchorPoi p = new AnchorPoi();
            p.poiId = json.optString("poi");
            return p;
        }
        return null;
    }
}
