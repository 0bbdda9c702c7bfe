/*
 * Rebuilds Transform objects for the Parcel framework through their Parcel constructor, and makes
 * Transform arrays of the requested size.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class TransformCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return new Transform(p);
    }

    @Override
    public Object[] newArray(int size) {
        return new Transform[size];
    }
}
