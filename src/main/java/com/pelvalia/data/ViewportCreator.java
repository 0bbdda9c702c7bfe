/*
 * Parcelable creator for POI.Viewport that delegates reading to the Viewport(Parcel) constructor
 * and hands back typed Viewport arrays through the raw Creator interface.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ViewportCreator
        implements Parcelable.Creator
{

    public POI.Viewport createViewport(Parcel parcel)
    {
        return new POI.Viewport(parcel);
    }

    public POI.Viewport[] createViewportArray(int size)
    {
        return new POI.Viewport[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createViewport(parcel);
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    @Override
    public Object[] newArray(int size)
    {
        return createViewportArray(size);
    }
}
