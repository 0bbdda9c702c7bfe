/*
 * Parcelable holder for a layer together with its POIs and reference images. The parcel layout is
 * the layer, a POI count followed by that many POIs, then a reference image count followed by that
 * many images; the Parcel constructor and writeToParcel must keep this exact order in step.
 */
package com.pelvalia.savedcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalia.data.POI;
import com.pelvalia.data.ReferenceImage;
import com.pelvalia.data.layer.Layer20;

import java.util.ArrayList;
import java.util.List;

public class SavedContent implements Parcelable {

    private Layer20 layer;
    private List pois;
    private List referenceImages;

    SavedContent(final Parcel in) {

        layer = in.readParcelable(Layer20.class.getClassLoader());

        // The lists are built fresh on read, so a count of zero yields an empty list rather than
        // null.
        pois = new ArrayList();
        final int poiCount = in.readInt();
        for(int i = 0; i < poiCount; i++) {
            pois.add((POI)in.readParcelable(POI.class.getClassLoader()));
        }

        referenceImages = new ArrayList();
        final int referenceImageCount = in.readInt();
        for(int i = 0; i < referenceImageCount; i++) {
            referenceImages.add((ReferenceImage)in.readParcelable(ReferenceImage.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeParcelable(layer, 0);
        out.writeInt(pois.size());
        for (final Object poi : pois) {
            out.writeParcelable((POI)poi, 0);
        }
        out.writeInt(referenceImages.size());
        for (final Object referenceImage : referenceImages) {
            out.writeParcelable((ReferenceImage)referenceImage, 0);
        }
    }

    public static final Parcelable.Creator CREATOR = new SavedContentCreator();

    private SavedContent() {}
}
