/*
 * Holds a geolocation anchor's coordinates. When enabled is false the anchor is treated as at the
 * user's location, and isDynamic and isHidden return that same answer. The parcel holds the
 * altitude only when hasAltitude is set, so a reader must check that flag byte before reading the
 * float.
 */
package com.pelvalia.data;

import android.os.Parcel;

/**
 * A geolocation anchor. Without lat and lon (enabled false) it follows the user's location.
 */
public class AnchorGeolocation extends Anchor {
    public static final Creator CREATOR = new AnchorGeolocationCreator();
    boolean enabled;
    double latitude;
    double longitude;
    boolean hasAltitude;
    float altitude;

    @Override
    public AnchorType getType() {
        return AnchorType.GEOLOCATION;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasAltitude() {
        return hasAltitude;
    }

    public float getAltitude() {
        return altitude;
    }

    public boolean isAtUserLocation() {
        return !enabled;
    }

    public boolean isDynamic() {
        return isAtUserLocation();
    }

    public boolean isHidden() {
        return isAtUserLocation();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeByte((byte) (enabled ? 1 : 0));
        p.writeDouble(latitude);
        p.writeDouble(longitude);
        p.writeByte((byte) (hasAltitude ? 1 : 0));
        if (hasAltitude) {
            p.writeFloat(altitude);
        }
    }
}
