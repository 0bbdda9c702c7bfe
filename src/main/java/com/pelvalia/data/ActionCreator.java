/*
 * Rebuilds an Action from a Parcel by reading its twelve fields in one fixed order, which is the
 * parcel layout, and makes typed arrays; the Creator overrides only forward to these typed
 * methods. Flags are ints, and only 1 reads as true.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ActionCreator implements Parcelable.Creator {
    public final Action readAction(Parcel p) {
        Action action = new Action();
        action.uri = p.readString();
        action.label = p.readString();
        action.contentType = p.readString();
        // The method is stored by enum name, so any name other than GET or POST makes valueOf
        // throw IllegalArgumentException, and a null name throws NullPointerException.
        action.method = HttpMethod.valueOf(p.readString());
        action.params = p.readString();
        action.activityType = p.readInt();
        action.autoTrigger = p.readInt() == 1;
        action.activityMessage = p.readString();
        action.showActivity = p.readInt() == 1;
        action.autoTriggerRange = p.readInt();
        action.autoTriggerOnly = p.readInt() == 1;
        action.closeBiw = p.readInt() == 1;
        return action;
    }
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return readAction(p);
    }
    
    public final Action[] newActionArray(int size) {
        return new Action[size];
    }

    @Override
    public final Object[] newArray(int size) {
        return newActionArray(size);
    }
}
