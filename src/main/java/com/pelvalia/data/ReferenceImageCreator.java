/*
 * Rebuilds ReferenceImage objects for the Parcel framework through their Parcel constructor, and
 * makes ReferenceImage arrays of the requested size.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ReferenceImageCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return new ReferenceImage(p);
    }

    @Override
    public Object[] newArray(int size) {
        return new ReferenceImage[size];
    }
}
