/*
 * Mutable key and value pair that trackPage copies into its property map.
 */
package com.priratec.analytics;

public final class TrackingEntry {
    public String value = "";
    public TrackingProperty key = null;

    public TrackingEntry(ServiceUrls serviceUrls) {
    }
}
