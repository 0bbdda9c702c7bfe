/*
 * Anchors a POI to a reference image. The getImageKey, getReferenceImageId and
 * getReferenceImageName getters all return the same key string, which is also the only field
 * written to the parcel.
 */
package com.pelvalia.data;

import android.os.Parcel;

/**
 * Anchors a POI to a reference image by its key.
 */
public class AnchorReferenceImage extends Anchor {
    public static final Creator CREATOR = new AnchorReferenceImageCreator();
    String referenceImageKey;

    @Override
    public AnchorType getType() {
        return AnchorType.REFERENCE_IMAGE;
    }

    public String getImageKey() {
        return referenceImageKey;
    }

    public String getReferenceImageId() {
        return referenceImageKey;
    }

    public String getReferenceImageName() {
        return referenceImageKey;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(referenceImageKey);
    }
}
