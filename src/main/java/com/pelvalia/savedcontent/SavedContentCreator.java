package com.pelvalia.savedcontent;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedContentCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return new SavedContent(p);
    }

    @Override
    public Object[] newArray(int size) {
        return new SavedContent[size];
    }
}
