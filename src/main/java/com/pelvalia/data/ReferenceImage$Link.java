package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Link from a reference image to a target, with the transform to apply.
 */
public class ReferenceImage$Link implements Parcelable {

    public String target;
    public Transform transform;
    
    /**
     * Private, so instances come only from fromJson or a parcel.
     */
    private ReferenceImage$Link() {
    }

    /**
     * Both "to" and "transform" are required, and a missing one throws JSONException.
     */
    public static ReferenceImage$Link fromJson(JSONObject jsonObject) throws JSONException {
        ReferenceImage$Link link = new ReferenceImage$Link();
        link.target = jsonObject.getString("to");
        
        JSONObject transformJson = jsonObject.getJSONObject("transform");
        link.transform = Transform.fromJson(transformJson);
        
        return link;
    }
    
    public static final Parcelable.Creator CREATOR = new ReferenceImageLinkCreator();
    
    /**
     * Read order must match writeToParcel: target string, then transform.
     */
    ReferenceImage$Link(Parcel in) {
        target = in.readString();
        transform = in.readParcelable(Transform.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(target);
        out.writeParcelable(transform, 0);
    }
    
}
