package com.pelvalia.util;

/**
 * The styles of distance units used in the player to display distances to the
 * user.
 * 
 * 
 */
public enum DistanceUnit {
    /**
     * METRIC shows metres and kilometres. US shows feet and miles.
     */
    METRIC, US;
}
