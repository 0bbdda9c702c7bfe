/*
 * Describes one action parsed from JSON. Missing fields keep the field defaults, and
 * ActionUtils.normalizeAction gets the final say before the action is returned. The object can be
 * written to a Parcel, and CREATOR reads it back. Getters expose the fields; several return the
 * same field under different names.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A POI or layer action: a URI with its content type, HTTP method, parameter names and
 * auto-trigger settings.
 */
public class Action implements Parcelable {
    public static final Creator CREATOR = new ActionCreator();

    public String uri;
    public String label;
    public String contentType = "application/vnd.layar.internal";
    public HttpMethod method = HttpMethod.GET;
    /** JSON array of parameter names, e.g. ["lat","lon"]. */
    public String params;
    public int activityType;
    public boolean autoTrigger;
    public String activityMessage;
    public boolean showActivity = true;
    /**
     * -1 means no range; hasRange accepts only values above zero.
     */
    public int autoTriggerRange = -1;
    public boolean autoTriggerOnly;
    public boolean closeBiw;

    /**
     * Returns null when the object has no "uri".
     */
    public static Action fromJson(JSONObject json) {
        // The null fallback makes a missing "uri" return null instead of an empty string.
        String uri = json.optString("uri", null);
        if (uri == null) {
            return null;
        }
        Action a = new Action();
        a.uri = uri;
        a.label = json.optString("label", null);
        a.contentType = json.optString("contentType", a.contentType);
        // Only "POST", in any case, selects POST; any other value or a missing one gives GET.
        a.method = "POST".equalsIgnoreCase(json.optString("method")) ? HttpMethod.POST : HttpMethod.GET;
        JSONArray p = json.optJSONArray("params");
        // Kept as the array's JSON text, or null when there is no array.
        a.params = p != null ? p.toString() : null;
        a.activityType = json.optInt("activityType", 0);
        a.autoTrigger = json.optBoolean("autoTrigger", false);
        a.autoTriggerRange = json.optInt("autoTriggerRange", -1);
        a.autoTriggerOnly = json.optBoolean("autoTriggerOnly", false);
        a.showActivity = json.optBoolean("showActivity", true);
        a.activityMessage = json.optString("activityMessage", null);
        a.closeBiw = json.optBoolean("closeBiw", false);
        ActionUtils.normalizeAction(a);
        return a;
    }

    public String getUri() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    public String getContentType() {
        return contentType;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getProgressMessage() {
        return activityMessage;
    }

    public boolean hasRange() {
        return autoTriggerRange > 0;
    }

    public int getRange() {
        return autoTriggerRange;
    }

    public int getAutoTriggerRange() {
        return autoTriggerRange;
    }

    public boolean isAutoTrigger() {
        return autoTrigger;
    }

    public boolean isAutoTriggerOnly() {
        return autoTriggerOnly;
    }

    /** The icon number of ActionIcons. */
    public int getType() {
        return activityType;
    }

    public boolean dismissesSelection() {
        return closeBiw;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Fields are written in this fixed order, booleans as 1 or 0 ints and the method as its
        // enum name. Whatever reads the parcel must use the same order.
        p.writeString(uri);
        p.writeString(label);
        p.writeString(contentType);
        p.writeString(method.name());
        p.writeString(params);
        p.writeInt(activityType);
        p.writeInt(autoTrigger ? 1 : 0);
        p.writeString(activityMessage);
        p.writeInt(showActivity ? 1 : 0);
        p.writeInt(autoTriggerRange);
        p.writeInt(autoTriggerOnly ? 1 : 0);
        p.writeInt(closeBiw ? 1 : 0);
    }
}
