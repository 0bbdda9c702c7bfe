/*
 * Describes a reference image by key, features URL, image URL, an optional size and optional
 * links, and each link carries a Transform. It is filled from JSON by fromJson or from a Parcel.
 * The hasSize and hasLinks flags record which optional parts exist, so the parcel carries only
 * those parts. Equality and hashing rest only on key and featuresUrl.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceImage implements Parcelable {
    
    public String key;
    public String featuresUrl;
    public String imageUrl;
    public boolean hasSize = false;
    public float width;
    public float height;
    public boolean hasLinks = false;
    public List<Link> links = new ArrayList<Link>();
    
    public static ReferenceImage fromJson(JSONObject jsonObject) throws JSONException {
        ReferenceImage ref = new ReferenceImage();
        // Missing string keys become empty strings, not null.
        ref.key = jsonObject.optString("key");
        ref.featuresUrl = jsonObject.optString("featuresUrl");
        ref.imageUrl = jsonObject.optString("imageUrl");
        // Size is taken only when both width and height exist; a non-numeric value then falls back
        // to 1.
        if (jsonObject.has("width") && jsonObject.has("height")) {
            ref.width = (float)jsonObject.optDouble("width", 1);
            ref.height = (float)jsonObject.optDouble("height", 1);
            ref.hasSize = true;
        }
        // hasLinks is set as soon as the key exists, even for an empty array. Each link needs both
        // "to" and "transform", or Link.fromJson throws.
        if (jsonObject.has("links")) {
            ref.hasLinks = true;
            JSONArray linksJson = jsonObject.getJSONArray("links");
            for (int i = 0; i < linksJson.length(); i++) {
                Link link = Link.fromJson(linksJson.getJSONObject(i));
                ref.links.add(link);
            }
        }
        
        return ref;
    }
    
    /**
     * Setting the size also sets hasSize, so the dimensions are written when the image is
     * parcelled.
     */
    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.hasSize = true;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public boolean equals(Object ref) {
        if (ref instanceof ReferenceImage) {
            ReferenceImage r = (ReferenceImage)ref;
            // Only key and featuresUrl count, so two images that differ only in image URL, size or
            // links are equal.
            return key.equals(r.key) && featuresUrl.equals(r.featuresUrl);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, using 0 for null; with a null key the result is
        // just the hash of featuresUrl.
        int result = key == null ? 0 : key.hashCode();
        return 31 * result + (featuresUrl == null ? 0 : featuresUrl.hashCode());
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // getFields lists every public field, including inherited ones and the static CREATOR, and
        // prints each on its own line; fields that cannot be read are skipped silently.
        Field[] fields = this.getClass().getFields();
        for (int i=0; i<fields.length; i++){
            try {
                Object o = fields[i].get(this);
                sb.append("\n " + fields[i].getName() + " = " + 
                        (o == null ? "null" : o.toString()));
            } 
            catch (IllegalArgumentException e) { }
            catch (IllegalAccessException e) { }
        }
        return sb.toString();
    }
    
    public static final Creator CREATOR = new ReferenceImageCreator();
    
    public ReferenceImage() {
    }
    
    /**
     * Reads in layout order: the three strings, then the size flag with width and height only when
     * it is set, then the links flag with a count and that many Link parcelables.
     */
    public ReferenceImage(Parcel in) {
        key = in.readString();
        featuresUrl = in.readString();
        imageUrl = in.readString();
        hasSize = in.readInt() == 1;
        if (hasSize) {
            width = in.readFloat();
            height = in.readFloat();
        }
        hasLinks = in.readInt() == 1;
        if (hasLinks) {
            int linksSize = in.readInt();
            for (int i = 0; i < linksSize; i++) {
                // The class loader of Link is passed so the Link type can be found while
                // unparcelling.
                links.add(in.<Link>readParcelable(Link.class.getClassLoader()));
            }
        }
    }
    
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(featuresUrl);
        out.writeString(imageUrl);
        out.writeByte(hasSize ? (byte)1 : (byte)0);
        if (hasSize) {
            out.writeFloat(width);
            out.writeFloat(height);
        }
        out.writeByte(hasLinks ? (byte)1 : (byte)0);
        if (hasLinks) {
            out.writeInt(links.size());
            for (int i = 0; i < links.size(); i++) {
                out.writeParcelable(links.get(i), flags);
            }
        }
    }

    public static class Link implements Parcelable {

        public String target;
        public Transform transform;

        /**
         * With the constructor private, Link objects are built only by fromJson or by the Parcel
         * constructor.
         */
        private Link() {
        }

        public static Link fromJson(JSONObject jsonObject) throws JSONException {
            Link link = new Link();
            link.target = jsonObject.getString("to");

            JSONObject transformJson = jsonObject.getJSONObject("transform");
            link.transform = Transform.fromJson(transformJson);

            return link;
        }

        public static final Parcelable.Creator CREATOR = new ReferenceImageLinkCreator();

        Link(Parcel in) {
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
}
