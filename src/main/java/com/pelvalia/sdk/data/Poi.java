/*
 * Immutable holder of a POI's id, texts and anchor, filled once by the constructor. The
 * constructor accepts any mix of null and non-null values, and nothing checks which of
 * referenceImage, location and parentPoiId are set.
 */
package com.pelvalia.sdk.data;

import android.location.Location;

/**
 * A POI as the SDK client sees it: its reference image, location or parent POI, by anchor.
 */
public class Poi {
    private final String id;
    private final String label;
    private final String description;
    private final String referenceImage;
    /**
     * The Location reference is stored and returned as is, so a caller that later changes that
     * object changes what getLocation reports.
     */
    private final Location location;
    private final String parentPoiId;

    public Poi(String id, String label, String description, String referenceImage, Location location, String parentPoiId) {
        this.id = id;
        this.label = label;
        this.description = description;
        this.referenceImage = referenceImage;
        this.location = location;
        this.parentPoiId = parentPoiId;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getReferenceImage() {
        return referenceImage;
    }

    public Location getLocation() {
        return location;
    }

    public String getParentPoiId() {
        return parentPoiId;
    }
}
