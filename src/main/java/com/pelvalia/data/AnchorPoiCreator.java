/*
 * Rebuilds an AnchorPoi from a Parcel, whose only stored field is the POI id string, and makes
 * typed arrays; the raw Creator overrides forward to these typed methods.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AnchorPoiCreator implements Parcelable.Creator {
    public final AnchorPoi readPoi(Parcel p) {
        AnchorPoi poi = new AnchorPoi();
        poi.poiId = p.readString();
        return poi;
    }
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return readPoi(p);
    }
    
    public final AnchorPoi[] newPoiArray(int size) {
        return new AnchorPoi[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return newPoiArray(size);
    }
}
