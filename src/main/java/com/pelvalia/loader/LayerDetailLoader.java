/*
 * Fetches one layer's detail record by id and wraps it in a LayerDetailResponse. requestDetail
 * first checks network connectivity, then sends a GET to the /api/layer/detail/<id>/ path on the
 * configured API host, using a URI built by BaseLoader. Each outcome maps to a response code: -10
 * when offline, -1 for a non-200 status, -2 when no connection could be opened or an I/O error
 * occurs, and -3 when the body is not valid JSON. A 200 reply also updates the global
 * share-enabled flag from a branding header.
 */
package com.pelvalia.loader;

import android.net.Uri;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerDetailLoader extends BaseLoader {

    static final String TAG = LayerDetailLoader.class.getSimpleName();

    private String layerId;
    
    public LayerDetailLoader(String layerId) {
        this.layerId = layerId;
    }
    
    @Override
    protected ApiResponse doLoad() {
        return requestDetail();
    }
    
    protected LayerDetailResponse requestDetail() {
        LayerDetailResponse response = null;
        boolean isConnected = AppEnvironment.requireInstance().isNetworkConnected();
        if (!isConnected) {
            response = new LayerDetailResponse(-10);
        } else {
            Uri url = buildUri("https", PlayerConfig.getInstance().getApiHost(), "/api/layer/detail/" + layerId +"/");
            HttpURLConnection conn = HttpHelper.openConnection("GET", url, true);
            if (conn != null) {
                try {
                    if (200 == conn.getResponseCode()) {
                        // Only the exact header value "no-watermark" disables sharing; any other
                        // value, or no header at all, enables it. The flag is set before the body
                        // is parsed, so it changes even when parsing later fails with -3.
                        String watermark = conn.getHeaderField("LayarPlayer-Branding");
                        
                        if ("no-watermark".equals(watermark)) {
                            PlayerConfig.getInstance().setShareEnabled(false);
                        } else {
                            PlayerConfig.getInstance().setShareEnabled(true);
                        }
                        
                        String jsonString = HttpHelper.readResponseBody(conn);
                        JSONObject json = new JSONObject(jsonString);
                        response = new LayerDetailResponse(json);
                    } else {
                        Logger.error(TAG,"Failed to get layer details: " + conn.getResponseCode());
                        response = new LayerDetailResponse(-1);
                    }
                } catch (IOException e) {
                    Logger.error(TAG,"Failed to get layer details: ", e);
                    response = new LayerDetailResponse(-2);
                } catch (JSONException e) {
                    Logger.error(TAG,"Failed to parse layer details: ", e);
                    response = new LayerDetailResponse(-3);
                }
            } else {
                // A null connection is reported with the same -2 code as an I/O failure.
                response = new LayerDetailResponse(-2);
            }
        }
        return response;
 
        
    }

}
