/*
 * Parcelable creator for POI.POIObject. All field reading is left to the Parcel constructor of
 * that class, and the raw createFromParcel and newArray only forward to the typed methods,
 * returning Object, so callers cast.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class POIObjectCreator implements Parcelable.Creator {
    /**
     * Delegates to the POI.POIObject parcel constructor.
     */
    public final POI.POIObject readPoiObject(Parcel p) {
        return new POI.POIObject(p);
    }
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return readPoiObject(p);
    }
    
    public final POI.POIObject[] newPoiObjectArray(int size) {
        return new POI.POIObject[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return newPoiObjectArray(size);
    }
}
