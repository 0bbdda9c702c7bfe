/*
 * The three anchor kinds that Anchor subclasses report through getType.
 */
package com.pelvalia.data;

public enum AnchorType {
    GEOLOCATION, REFERENCE_IMAGE, POI
}
