/*
 * Sends a layer share to the API as a multipart HTTPS POST and turns the outcome into a
 * ShareResult. The request URI carries the layer id in its path plus the common locale parameters.
 * Optional screenshot and text fields are added to the body only when present. A missing network
 * returns code -10 without a request, a reply that is not JSON gives -5, and any I/O failure gives
 * -2. Other runtime exceptions are not caught.
 */
package com.pelvalia.share;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.AppEnvironment;
import com.pelvalia.util.CookieStore;
import com.pelvalia.util.FilePart;
import com.pelvalia.util.HttpHelper;
import com.pelvalia.util.LocaleInfoProvider;
import com.pelvalia.util.Logger;
import com.pelvalia.util.MultipartBuilder;
import com.pelvalia.util.StringPart;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerSharer {

    public static final String TAG = LayerSharer.class.getSimpleName();

    
    /**
     * Tries to post information about a layer/location the user found, so other
     * users can view the same information.
     */
    public static ShareResult shareLayer(String shareType, String services, ShareParams params) {

        // params must be non-null, because it is dereferenced here, outside the try block.
        Logger.debug(TAG, "sharing layer " + params.layerId);
        ShareResult response = null;

        try {
            if (!AppEnvironment.requireInstance().isNetworkConnected()) {
                response = new ShareResult(-10);
            } else {

                // For example, a layerId of "abc" gives the path /api/social/share/abc/ on the
                // configured API host; a null layerId becomes the text "null" in the path.
                Uri.Builder uriBuilder = new Uri.Builder()
                                               .scheme("https")
                                               .authority(PlayerConfig.getInstance().getApiHost())
                                               .path("/api/social/share/" + params.layerId + "/");

                // This must run before uriBuilder.build() is called at the connection step, or the
                // common parameters would be missing from the request.
                LocaleInfoProvider
                        .getInstance()
                        .appendCommonParams(uriBuilder);

                MultipartBuilder builder = new MultipartBuilder();
                // A screenshot is attached only when the path is non-empty and the file exists; a
                // missing file is skipped without an error.
                if (!TextUtils.isEmpty(params.screenshotPath)) {
                    File file = new File(params.screenshotPath);
                    if (file.exists()) {
                        FilePart thumbnail = new FilePart("screenshot", "image/jpeg", file);
                        builder.addPart(thumbnail);
                    }
                }

                // The services part is left out when services is null or empty.
                if (!TextUtils.isEmpty(services)) {
                    Logger.debug(TAG, "posting to: " + services);
                    builder.addPart(new StringPart("services", services));
                }

                // The guard skips building these log strings unless debug logging is enabled.
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.debug(TAG, "sharing layer URI: " + uriBuilder.build());
                    Logger.verbose(TAG, "share_type: " + shareType);
                    Logger.verbose(TAG, "message: " + params.message);
                }


                // share_type is the only text part that is added whatever its value.
                builder.addPart(new StringPart("share_type", shareType));

                // This is a null check, not an emptiness check, so an empty message is still sent
                // as a part.
                if (null != params.message) {
                    builder.addPart(new StringPart("message", params.message));
                }

                if (null != params.location) {
                    // The cast to float keeps about seven significant digits, so a latitude of
                    // 52.37312345 is sent as roughly 52.373123.
                    builder.addPart(new StringPart("lat", String.valueOf((float) params.location.getLatitude())));
                    builder.addPart(new StringPart("lon", String.valueOf((float) params.location.getLongitude())));

                    if(Logger.isLoggable(Log.DEBUG)) {
                        Logger.debug(TAG, "location lat/lon: " + params.location.getLatitude() + " / " + params.location.getLongitude());
                    }
                }

                if (null != params.locationName) {
                    builder.addPart(new StringPart("location_name", params.locationName));
                    Logger.debug(TAG, "friendly location name: " + params.locationName);
                }

                if (null != params.title) {
                    builder.addPart(new StringPart("title", params.title));
                    Logger.debug(TAG, "title: " + params.title);
                }
                if (null != params.description) {
                    builder.addPart(new StringPart("description", params.description));
                    Logger.debug(TAG, "description: " + params.description);
                }
                if (null != params.icon) {
                    builder.addPart(new StringPart("icon", params.icon));
                    Logger.debug(TAG, "icon: " + params.icon);
                }
                if (null != params.link) {
                    builder.addPart(new StringPart("link", params.link));
                    Logger.debug(TAG, "link: " + params.link);
                }

                HttpURLConnection conn = HttpHelper.openConnection("POST", uriBuilder.build(), true);

                // The cookie is sent only when an auth source is set and the store returns a
                // non-empty string for it.
                if (params.authSource != null) {
                    String cookies = CookieStore.getInstance().getCookie(params.authSource);
                    Logger.debug(TAG, "auth required, adding cookie");
                    if (cookies != null && !cookies.isEmpty()) {
                        // The same cookie string goes into two headers.
                        conn.setRequestProperty("X-Layar-Dev-Cookies", cookies);
                        conn.setRequestProperty("Cookie", cookies);
                    }
                }

                // Output must be enabled before getOutputStream is called. The Content-Type comes
                // from the builder so that the header matches the body the builder writes.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", builder.getContentType());
                builder.writeTo(conn.getOutputStream());

                // The whole reply body is parsed as JSON; a body that is not JSON throws
                // JSONException, which is handled below.
                String body = HttpHelper.readResponseBody(conn);
                JSONObject json = new JSONObject(body);
                response = ShareResult.fromJson(json);
                
                if (Logger.isLoggable(Log.VERBOSE)) {
                    Logger.verbose(TAG, response.getResponseMessage());
                }
            }
        } catch (JSONException e) {
            // Parse failures become code -5.
            response = new ShareResult(-5);
        } catch (IOException e) {
            // Failures to connect, write or read become code -2.
            response = new ShareResult(-2);
        }

        // Every path through the try block and both catches assigns a result, so a null is
        // returned only if no branch ran.
        return response;
    }

}
