/*
 * Rebuilds an AnchorReferenceImage from a Parcel by reading just its reference image key string,
 * and makes typed arrays. createFromParcel and newArray forward to the typed methods, and because
 * the Creator is raw they return Object, so callers cast.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AnchorReferenceImageCreator implements Parcelable.Creator {
    public final AnchorReferenceImage readReferenceImage(Parcel p) {
        AnchorReferenceImage image = new AnchorReferenceImage();
        image.referenceImageKey = p.readString();
        return image;
    }

    @Override
    public final Object createFromParcel(Parcel p) {
        return readReferenceImage(p);
    }
    
    public final AnchorReferenceImage[] newReferenceImageArray(int size) {
        return new AnchorReferenceImage[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return newReferenceImageArray(size);
    }
}
