package com.pelvalia.util;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.pelvalia.localytics.LocalyticsHelper;
import com.pelvalia.player.PlayerConfig;

/**
 * Utility class for dealing with HTTP communication, URL parameters and so on.
 * 
 */
public class HttpHelper {

    private static final String TAG = HttpHelper.class.getSimpleName();

    private static String referer;

    /**
     * Reads response into a String from a HttpURLConnection.
     * 
     * @param conn HttpURLConnection.
     * @return Response body.
     * @throws IOException One of the input/output operations resulted in an
     *             error.
     */
    public static String readResponseBody(HttpURLConnection conn) throws IOException {
        // Reads the whole body into memory and decodes it with the platform default charset. The
        // stream is not closed here.
        InputStream is = conn.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte buffer[] = new byte[1024];
        for (int n; (n = is.read(buffer)) != -1;) {
            baos.write(buffer, 0, n);
        }
        byte ret[] = baos.toByteArray();
        baos.close();
        return new String(ret);
    }

    /**
     * Builds query string from the given map of parameters (parameter name,
     * parameter value).
     * 
     * @param params Map of parameters.
     * @return Query string.
     */
    public static String buildQueryString(Map params) {
        // Keys and values are UTF-8 form-encoded in map order, so {a: "x y"} gives "a=x+y". An
        // empty map gives "". Values must be non-null Strings.
        try {
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            for (Iterator i = params.keySet().iterator(); i.hasNext();) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                String key = (String) i.next();
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                String value = (String) params.get(key);
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "Cannot encode query string", e);
            return null;
        }
    }

    /**
     * Opens an HTTP connection.
     * 
     * @param method HTTP method (e.g. "GET").
     * @param baseUri Base URI without additional parameters.
     * @param sign Whether or not OAuth parameters will be added to the request.
     * @return HttpURLConnection object.
     */
    public static HttpURLConnection openConnection(String method, Uri baseUri, boolean sign) {
        // Signing rewrites the URI before the connection is built, so the signature covers the
        // final address. Only opens the connection object without connecting. Returns null on
        // IOException.
        HttpURLConnection conn;
        Uri uri = baseUri;
        if (sign) {
            OAuthSigner oauth = new OAuthSigner(PlayerConfig.getInstance().getOAuthKey(),
                    PlayerConfig.getInstance().getOAuthSecret());
            uri = oauth.signUri(method, uri);
        }
        try {
            String address = uri.toString();
            conn = (HttpURLConnection) new URL(address).openConnection();
            conn.setRequestMethod(method);

            // Add HTTP headers.
            Map<String, String> defaultHeaders = PlayerConfig.getInstance().getDefaultHeaders();
            Set<String> headerKeys = defaultHeaders.keySet();
            Iterator<String> keyIter = headerKeys.iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                conn.setRequestProperty(key, defaultHeaders.get(key));
            }
            // Set after the default headers. setRequestProperty replaces an earlier value for the
            // same key.
            conn.setRequestProperty("user-agent", PlayerConfig.getInstance().getUserAgent());
            conn.setRequestProperty("X-Layar-Session-Id", LocalyticsHelper.getSessionId());
            if (referer != null) {
                conn.setRequestProperty("Referer", referer);
            }
        } catch (IOException e) {
            Logger.error(TAG, "Failed to create HttpUrlConnection", e);
            return null;
        }
        return conn;
    }

    /**
     * Null and "" both clear the Referer.
     */
    public static void setReferer(String newReferer) {
        if (newReferer == null || newReferer.equals("")) {
            referer = null;
        } else {
            referer = newReferer;
        }

    }
}
