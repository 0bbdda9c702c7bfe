/*
 * Collects one update response: the hotspots parsed into POIs for a layer, and the ids listed as
 * deleted hotspots. Both lists are final and are filled in place by fromJson.
 */
package com.pelvalia.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvalia.data.layer.Layer20;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Update implements Parcelable {
    
    public final List<POI> hotspots = new ArrayList<POI>();
    public final List<String> deletedHotspots = new ArrayList<String>();

    /**
     * Each hotspot goes through PoiParser.parsePoi with the layer and the placeholders URL. A null
     * result is dropped, so the list can be shorter than the JSON array.
     */
    public static Update fromJson(JSONObject jsonresult, Layer20 layer, String placeholdersUrl) 
            throws JSONException {
        Update u = new Update();
        if (jsonresult.has("hotspots")) {
            JSONArray hotspotArray = jsonresult.getJSONArray("hotspots");
            for (int i = 0; i < hotspotArray.length(); ++i) {
                POI poi = PoiParser.parsePoi(layer, hotspotArray.getJSONObject(i), placeholdersUrl);
                if (poi != null) {
                    u.hotspots.add(poi);
                }
            }
        }
        
        // Either key may be absent, which leaves its list empty.
        if (jsonresult.has("deletedHotspots")) {
            JSONArray delArray = jsonresult.getJSONArray("deletedHotspots");
            for (int i = 0; i < delArray.length(); ++i) {
                u.deletedHotspots.add(delArray.getString(i));
            }
        }
        return u;
    }
    
    public static final Creator CREATOR = new UpdateCreator();

    public Update() {
    }
    
    Update(Parcel in) {
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        
    }
    
}
