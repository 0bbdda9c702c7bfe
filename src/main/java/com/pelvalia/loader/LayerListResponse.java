/*
 * Builds the layer list from the "layers" array, using LayerParser, only when the base response
 * succeeded. A missing array gives an empty list, and layers is never null. A JSON error on any
 * entry sets the code to -3, and the entries parsed before it stay in the list.
 */
package com.pelvalia.loader;

import com.pelvalia.data.layer.LayerParser;
import com.pelvalia.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayerListResponse extends ApiResponse {
	public final List layers;
	
	public LayerListResponse(int code) {
		super(code);
		layers = new ArrayList();
	}
	
	public LayerListResponse(JSONObject json) {
		super(json);
		layers = new ArrayList();
		if (isSuccess()) {
			try {
				JSONArray layersJson = json.optJSONArray("layers");
				int layerCount = layersJson != null ? layersJson.length() : 0;
				for (int i=0; i<layerCount; i++) {
					JSONObject layerJson = layersJson.getJSONObject(i);
					layers.add(new LayerParser(layerJson).parse());
				}
			} catch (JSONException e) {
				responseCode = -3;
				Logger.error(LayerListRequest.TAG, "JSON exception", e);
			}			
		}
	}
}
