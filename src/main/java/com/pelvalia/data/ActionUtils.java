package com.pelvalia.data;

import android.content.Intent;
import android.net.Uri;

import com.pelvalia.player.R;
import com.pelvalia.util.AppEnvironment;

public class ActionUtils {
    
    /**
     * Create an {@link Action} whose URI is the data of an {@link Intent}.
     * @param data an Intent containing the action URI
     * @return an action with the intent's data as URI
     */
    public static Action fromIntent(Intent data) {
        // The intent must carry a data URI.
        Action action = new Action();
        action.uri = data.getData().toString();
        return action;
    }
    
    public static Action fromGeoPoi(GeoPOI poi) {
        // Builds a geo query around the POI, e.g. latitude 52.5 and longitude 4.9 give
        // "geo:0,0?q=52.5,4.9".
        Action result = new Action();
        result.uri = "geo:0,0?q=" + poi.getLatitude() + "," + poi.getLongitude();
        result.label = AppEnvironment.requireInstance().getResources()
          .getString(R.string.poi_action_directions);
        return result;
    }
    
    public static Action create(String type, String url) {
        Action action = new Action();
        action.contentType = type;
        action.uri = url;
        normalizeAction(action);
        return action;
    }
    
    /**
     * Resolve the {@link ActionType} from the content type and the URI scheme of the action.
     * If no specific {@link ActionType} matches, {@link ActionType#CUSTOM} is returned.
     * 
     * @param action the action
     * @return the action type
     */
    public static ActionType resolveType(Action action) {
        // Order matters. Audio and video content types win over any scheme. The content type must
        // be non-null.
        Uri actionUri = Uri.parse(action.getUri());
        String scheme = actionUri.getScheme();
        String actionContentType = action.getContentType();

        if (actionContentType.startsWith("audio")) {
            return ActionType.AUDIO;
        } else if (actionContentType.startsWith("video")
          || actionContentType.equals("application/vnd.apple.mpegurl")) {
            return ActionType.VIDEO;
        } else if ("ar".equalsIgnoreCase(scheme) || "sar".equalsIgnoreCase(scheme)) {
            return ActionType.AR;
        } else if ("layar".equalsIgnoreCase(scheme)) {
            return ActionType.LAYAR;
        } else if ("layarshare".equalsIgnoreCase(scheme)) {
            return ActionType.SHARE;
        } else if (actionContentType.equals("application/vnd.layar.async")) {
            return ActionType.ASYNC;
        } else if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            // http(s) links under m.pelvalia.com/open/ are treated as layers before the text/html
            // check.
            if (actionUri.getHost().equals("m.pelvalia.com") && actionUri.getPath().startsWith("/open/")) {
                return ActionType.LAYAR;
            }
            
            // HTML content is opened as a link.
            if (actionContentType.equalsIgnoreCase("text/html")) {
                return ActionType.LINK;
            }
        }
        
        // Checked after all other rules, whatever the scheme.
        if (actionContentType.equals("text/vcard")) {
            return ActionType.VCARD;
        }
        
        return ActionType.CUSTOM;
    }
    
    /**
     * Map the internal action content type to a concrete content type, based on the
     * scheme of the action URI.
     * 
     * @param action the action to normalize in place
     */
    public static void normalizeAction(Action action) {
        // Only the internal content type is rewritten. Every other action is left untouched.
        if ("application/vnd.layar.internal".equals(action.contentType)) {
            Uri uri = Uri.parse(action.getUri());
            String targetScheme = uri.getScheme();
            if ("audio".equalsIgnoreCase(targetScheme)) {
                action.contentType = "audio/mp3";
                action.uri = action.uri.replaceFirst(targetScheme, "http");
            } else if ("video".equalsIgnoreCase(targetScheme)) {
                action.contentType = "video/mp4";
                action.uri = action.uri.replaceFirst(targetScheme, "http");
            } else if (action.uri.startsWith("http://m.pelvalia.com/open/")) {
                action.uri = action.uri.replace("http://m.pelvalia.com/open/", "layar://");
            } else if ("http".equalsIgnoreCase(targetScheme) || "https".equalsIgnoreCase(targetScheme)) {
                action.contentType = "text/html";
            }
        }
    }
}
