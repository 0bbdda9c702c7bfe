/*
 * Holds a layer as LayerParser filled it, plus the values the user can change: radius, the
 * flexible-radius flag, the filter array and the search filters. A Parcel carries only the
 * original JSON and those user values. On reading, the JSON is parsed again and the user values
 * are laid over the result, so every other field comes back from the JSON. FilterSettings is an
 * inner class that writes straight into its layer's fields. The auth accessors read the auth
 * object on each call and fall back to null, an empty string or false when it is absent.
 */
package com.pelvalia.data.layer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalia.data.Action;
import com.pelvalia.data.Filter;
import com.pelvalia.data.ReferenceImage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A layer as described by the layer API (see LayerParser), with the filter values the user set.
 */
public class Layer20 implements Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: the JSON, the radius, the flexible flag as
     * an int, the filter JSON strings, then the search map.
     */
    public static final Creator<Layer20> CREATOR = new Creator<Layer20>() {
        @Override
        public Layer20 createFromParcel(Parcel p) {
            try {
                Layer20 layer = new LayerParser(new JSONObject(p.readString())).parse();
                layer.radius = p.readInt();
                layer.flexibleRadius = p.readInt() == 1;
                String[] filters = p.createStringArray();
                // Copies only as many filters as both the parcel and the re-parsed layer hold. For
                // example, with 3 parsed filters and 2 parcelled, slots 0 and 1 are replaced and
                // slot 2 keeps the parsed filter; parcelled extras beyond the parsed count are
                // dropped.
                for (int i = 0; i < filters.length && i < layer.filters.length; i++) {
                    // fromJson maps the reserved types back to the shared singletons, so the
                    // identity check in Filter.isReserved still holds after the round trip.
                    layer.filters[i] = Filter.fromJson(new JSONObject(filters[i]));
                }
                p.readMap(layer.searchFilters, String.class.getClassLoader());
                return layer;
            } catch (JSONException e) {
                // createFromParcel cannot throw a checked exception, so a JSON failure is wrapped
                // in an unchecked one.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Layer20[] newArray(int size) {
            return new Layer20[size];
        }
    };

    public static class Token {
        public String id;
    }

    /**
     * The raw layer object, which writeToParcel sends as text, so it must be set before
     * parcelling; LayerParser sets it.
     */
    JSONObject json;
    String id;
    String name;
    String title;
    String description;
    String logoUrl;
    int generation;
    public int radius;
    public boolean flexibleRadius;
    public ReferenceImage[] referenceImages = new ReferenceImage[0];
    public Token[] tokens = new Token[0];
    /**
     * May hold the RADIUS, DISTANCE and NONE singletons, which hasFilters does not count.
     */
    Filter[] filters = new Filter[0];
    final ArrayList<Action> actions = new ArrayList<Action>();
    /** Query values applied from a layer URI. */
    public final Map<String, String> searchFilters = new HashMap<String, String>();
    JSONObject auth;
    boolean replaceFilters;
    boolean showFilterOnLaunch;
    boolean defaultActions;
    boolean suppressDefaultActions;
    boolean noContent;
    String hostedUrl;
    String hostedText;
    public boolean requiresUserInteraction;
    public int autoTriggerThreshold;

    /** The layer that content opened outside any layer (e.g. from a QR code) runs under. */
    public static Layer20 getDefault() {
        try {
            // Builds a new layer on each call from a fixed JSON with id "0"; the parser requires
            // name, so that key must stay.
            return new LayerParser(new JSONObject("{\"id\":\"0\",\"name\":\"default\",\"title\":\"\"}")).parse();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLayerName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getGeneration() {
        return generation;
    }

    public String getHostedUrl() {
        return hostedUrl;
    }

    public String getHostedText() {
        return hostedText;
    }

    public ReferenceImage[] getReferenceImages() {
        return referenceImages;
    }

    public Filter[] getFilters() {
        return filters;
    }

    /**
     * Returns the same array object as getFilters, so changing its elements changes the layer.
     */
    public Filter[] getFilterValues() {
        return filters;
    }

    public boolean hasFilters() {
        // An empty array, or one holding only the reserved singletons, gives false; the first
        // other entry gives true.
        for (Filter f : filters) {
            if (!Filter.isReserved(f)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Action> getActions() {
        return actions;
    }

    public JSONObject getAuthentication() {
        return auth;
    }

    public String getAuthUrl() {
        // With the null fallback, a missing key gives null rather than an empty string.
        return auth != null ? auth.optString("url", null) : null;
    }

    public String getAuthDomain() {
        return auth != null ? auth.optString("domain", null) : null;
    }

    /** JSON array of parameter names to add to the auth URL. */
    public String getAuthParams() {
        // The params array is returned as its JSON text; a missing auth object or params array
        // gives null.
        return auth != null && auth.optJSONArray("params") != null ? auth.optJSONArray("params").toString() : null;
    }

    public String getAuthLabel() {
        // Labels and descriptions fall back to an empty string, unlike the URL getters, which give
        // null.
        return auth != null ? auth.optString("label", "") : "";
    }

    public String getAuthDescription() {
        return auth != null ? auth.optString("description", "") : "";
    }

    public boolean isAuthButtonInFooter() {
        return auth != null && auth.optBoolean("buttonInFooter");
    }

    public boolean isAuthRequired() {
        return auth != null && auth.optBoolean("required");
    }

    public boolean requiresAuth() {
        return isAuthRequired();
    }

    public boolean isReplaceFilters() {
        return replaceFilters;
    }

    public boolean isShowFilterOnLaunch() {
        return showFilterOnLaunch;
    }

    public boolean offersDefaultActions() {
        return defaultActions;
    }

    public boolean suppressesDefaultActions() {
        return suppressDefaultActions;
    }

    public boolean hasNoContent() {
        return noContent;
    }

    public FilterSettings getFilterSettings() {
        // A new helper on each call; its setters change this layer at once, with no separate
        // commit step.
        return new FilterSettings();
    }

    /** Copies filter values chosen in the settings screen into this layer. */
    public class FilterSettings {
        boolean changed;

        public FilterSettings setFilterValues(Filter[] values) {
            // Keeps the caller's array itself, so later writes to that array also change the
            // layer.
            filters = values;
            return this;
        }

        public FilterSettings setSearchFilters(Map<String, String> values) {
            // Clears first, so keys that are missing from values are dropped rather than kept.
            searchFilters.clear();
            searchFilters.putAll(values);
            return this;
        }

        public FilterSettings setRangeFilter(int range) {
            // Only a different value turns flexibleRadius off; passing 1000 while radius is
            // already 1000 keeps a flexible radius flexible.
            if (range != radius) {
                radius = range;
                flexibleRadius = false;
            }
            return this;
        }

        public FilterSettings setChanged(boolean changed) {
            this.changed = changed;
            return this;
        }

        public void applyUri(Uri uri) {
            // Adds or overwrites one entry per query key, taking the first value of a repeated
            // key; existing keys not in the URI stay.
            for (String key : uri.getQueryParameterNames()) {
                searchFilters.put(key, uri.getQueryParameter(key));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // Only the raw JSON and the user's values are written; the reader rebuilds every parsed
        // field from the JSON.
        p.writeString(json.toString());
        p.writeInt(radius);
        p.writeInt(flexibleRadius ? 1 : 0);
        String[] f = new String[filters.length];
        for (int i = 0; i < f.length; i++) {
            // Each filter is written as its JSON text, which needs a non-null entry in every slot.
            f[i] = filters[i].json.toString();
        }
        p.writeStringArray(f);
        p.writeMap(searchFilters);
    }
}
