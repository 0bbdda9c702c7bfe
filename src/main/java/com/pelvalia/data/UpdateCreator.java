/*
 * Rebuilds Update objects for the Parcel framework through their Parcel constructor, and makes
 * Update arrays of the requested size.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return new Update(p);
    }

    @Override
    public Object[] newArray(int size) {
        return new Update[size];
    }
}
