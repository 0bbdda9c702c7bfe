/*
 * Anchors a POI to another POI, named by an id string that is the only field written to the
 * parcel.
 */
package com.pelvalia.data;

import android.os.Parcel;

/**
 * Anchors a POI to another POI by id.
 */
public class AnchorPoi extends Anchor {
    public static final Creator CREATOR = new AnchorPoiCreator();
    String poiId;

    @Override
    public AnchorType getType() {
        return AnchorType.POI;
    }

    public String getPoiId() {
        return poiId;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(poiId);
    }
}
