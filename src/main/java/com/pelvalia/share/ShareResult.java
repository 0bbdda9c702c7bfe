/*
 * API response for a share, built from the server's JSON reply or from a bare code, which
 * LayerSharer uses for failures that happen locally.
 */
package com.pelvalia.share;

import com.pelvalia.loader.ApiResponse;

import org.json.JSONObject;

public class ShareResult extends ApiResponse {

    public static ShareResult fromJson(JSONObject json) {
        return new ShareResult(json);
    }

    public ShareResult(JSONObject json) {
        super(json);
    }

    public ShareResult(int respCode) {
        super(respCode);
    }
}
