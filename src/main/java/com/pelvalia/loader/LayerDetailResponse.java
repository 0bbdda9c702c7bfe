/*
 * Result of a layer-detail call: either just an error code, or a Layer20 parsed from JSON when the
 * base response reports success.
 */
package com.pelvalia.loader;

import com.pelvalia.data.layer.Layer20;
import com.pelvalia.data.layer.LayerParser;
import com.pelvalia.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerDetailResponse extends ApiResponse {

    private Layer20 layer;
    
    public LayerDetailResponse(int responseCode) {
        super(responseCode);
    }

    public LayerDetailResponse(JSONObject json) {
        super(json);
        if (isSuccess()) {
            try {
                // If the "layer" object is missing or malformed, the code becomes -3, matching the
                // loader's parse-failure code, and layer stays null.
                layer = new LayerParser(json.getJSONObject("layer")).parse();
            } catch (JSONException e) {
                Logger.error(LayerDetailLoader.TAG, "Failed to parse response: ", e);
                responseCode = -3;
            }
        }
    }

    public Layer20 getLayer() {
        return layer;
    }
}
