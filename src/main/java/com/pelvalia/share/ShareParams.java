/*
 * Mutable input for LayerSharer.shareLayer; apart from layerId, which always goes into the path,
 * null fields are left out of the request.
 */
package com.pelvalia.share;

import android.location.Location;

public class ShareParams  {
    public String layerId;
    public String message;
    public Location location;
    public String locationName;

    public String description;
    public String icon;
    public String link;
    public String title;

    public String screenshotPath;

    public String authSource;

}
