/*
 * Parcelable creator that rebuilds ReferenceImage.Link objects through the Link(Parcel)
 * constructor. It also makes typed arrays, whose slots are null until filled, for the untyped
 * Creator interface.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ReferenceImageLinkCreator
        implements Parcelable.Creator
{

    public ReferenceImage.Link createLink(Parcel parcel)
    {
        return new ReferenceImage.Link(parcel);
    }

    public ReferenceImage.Link[] createLinkArray(int size)
    {
        return new ReferenceImage.Link[size];
    }

    /**
     * The untyped entry point only delegates, so reading logic lives solely in Link(Parcel).
     */
    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createLink(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createLinkArray(size);
    }
}
