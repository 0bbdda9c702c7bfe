/*
 * Rebuilds an AnchorGeolocation from a Parcel and makes typed arrays; the Creator overrides
 * forward to these typed methods.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AnchorGeolocationCreator implements Parcelable.Creator {
    public final AnchorGeolocation readGeolocation(Parcel p) {
        AnchorGeolocation g = new AnchorGeolocation();
        // Flags are bytes, and any positive value reads as true.
        g.enabled = p.readByte() > 0;
        g.latitude = p.readDouble();
        g.longitude = p.readDouble();
        g.hasAltitude = p.readByte() > 0;
        // Altitude follows in the stream only after a set flag; otherwise nothing is read and the
        // field keeps its initial value.
        if (g.hasAltitude) {
            g.altitude = p.readFloat();
        }
        return g;
    }
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return readGeolocation(p);
    }
    
    public final AnchorGeolocation[] newGeolocationArray(int size) {
        return new AnchorGeolocation[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return newGeolocationArray(size);
    }
}
