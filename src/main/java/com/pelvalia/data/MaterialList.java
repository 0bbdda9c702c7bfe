/*
 * Parses the materials array of a JSON object into an ordered list of Material and compares lists
 * element by element. It also provides the null-safe equality helper and the log tag that Material
 * uses.
 */
package com.pelvalia.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of materials parsed from JSON.
 * 
 */
public class MaterialList {
    static final String TAG = MaterialList.class.getSimpleName();
    
    public List<Material> materials = new ArrayList<Material>();

    public static MaterialList fromJson(JSONObject jsonObject) throws JSONException {
        MaterialList list = new MaterialList();
        
        // A missing or non-array materials value leaves the list empty; an element that is not an
        // object makes getJSONObject throw.
        JSONArray array = jsonObject.optJSONArray("materials");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Material m = Material.fromJson(array.getJSONObject(i));
                list.materials.add(m);
            }
        }
        
        return list;
    }
    
    /**
     * Two nulls are equal, and a null and a non-null are not; otherwise the equals of o1 decides.
     */
    static boolean equalsNullSafe(Object o1, Object o2) {
        if (o1 != null) {
            return o1.equals(o2);
        } else {
            return o2 == null;
        }
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MaterialList) {
            MaterialList that = (MaterialList)obj;
            // Order matters: lists [A, B] and [B, A] differ even though they hold the same
            // materials.
            if (this.materials.size() == that.materials.size()) {
                for (int i = 0; i < this.materials.size(); ++i) {
                    if (!this.materials.get(i).equals(that.materials.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    } // End equals()

}
