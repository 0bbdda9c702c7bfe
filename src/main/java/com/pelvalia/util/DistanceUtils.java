/*
 * Converts meter offsets into latitude and longitude degrees and formats distances for display in
 * metric or US units, chosen by the shared static unit field. It also holds small helpers for
 * booleans in a Parcel, an ordering check and Time objects in the device time zone.
 */
package com.pelvalia.util;

import android.os.Parcel;
import android.text.format.Time;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Collection of distance utilities. 
 *
 */
public class DistanceUtils {
    @SuppressWarnings("unused")
    private static final String TAG = DistanceUtils.class.getSimpleName();

    /**
     * Global and mutable; formatDistance reads it on every call, so changing it switches all later
     * formatting.
     */
    public static DistanceUnit unit = DistanceUnit.METRIC;

    /**
     * Divides meters by the equatorial Earth radius to get radians, then multiplies by 180/π for
     * degrees; 1000 m gives about 0.000157 rad, so about 0.009 degrees.
     */
    public static float offsetLatitude(float latF, float metersF) {
        double metersRadiansF = metersF / 6378137.0f;
        return (float) (latF + (57.29577951308232d * metersRadiansF));
    }

    public static float offsetLongitude(float latF, float lonF, float metersF) {
        // Uses the same arc conversion divided by cos(latitude), because degrees of longitude
        // shrink toward the poles; at 60 degrees the cosine is 0.5, so the offset doubles.
        return (float) (lonF + ((57.29577951308232d * (metersF / 6378137.0f)) / Math.cos(Math.toRadians(latF))));
    }

    /**
     * Resets the Time to the epoch, sets year, zero-based month and day, and lets normalize
     * recompute the other fields before converting to milliseconds in the device time zone.
     */
    public static long referenceTimeMillis() {
        Time time = currentTime();
        time.set(0L);
        time.year = 2009;
        time.month = 7;
        time.monthDay = 6;
        time.normalize(true);
        return time.toMillis(true);
    }

    /**
     * Replace %distance% placeholder with the actual distance.
     * 
     * @param text Input text.
     * @param distanceInMeters Distance to display to the user.
     * @return Text with distance replaced.
     */
    public static CharSequence replaceDistancePlaceholder(String text, int distanceInMeters) {
        if (text == null) {
            return "";
        }
        String distanceText = formatDistance(distanceInMeters);
        return text.replace("%distance%", "" + distanceText);
    }

    public static String formatDistance(int distanceInMeters) {
        String result;
        if (DistanceUtils.unit == DistanceUnit.METRIC) {
            if (distanceInMeters < 1000) {
                result = distanceInMeters + "m";
            } else if (distanceInMeters < 10000) {
                // Keeps one decimal by truncation: 2345 m gives 2 and (23 % 10) = 3, so the text
                // is "2.3km".
                result = (distanceInMeters / 1000) + "." + (distanceInMeters / 100) % 10 + "km";
            } else {
                result = (distanceInMeters / 1000) + "km";
            }
        } else {
            // Convert meters to miles.
            float miles = distanceInMeters / 1609.344f;
            // 100 m is about 0.0621 mi, below 0.1, so it shows as (int)(0.0621 * 5280) = 328 ft.
            if (miles < 0.1) {
                // Short distances are shown in feet.
                int feetInt = (int) (miles * 5280);
                result = feetInt + "ft";
            } else if (miles < 1) {
                int miInt = (int) (miles * 100);
                // Two truncated decimals: 500 m is 0.3107 mi, so miInt is 31 and the text is
                // "0.31mi".
                result = (miInt / 100) + "." + (miInt % 100) + "mi";
            } else if (miles < 10) {
                int miInt = (int) (miles * 10);
                // One truncated decimal: 5000 m is 3.107 mi, giving 31 and "3.1mi".
                result = (miInt / 10) + "." + (miInt % 10) + "mi";
            } else {
                int miInt = (int) miles;
                result = miInt + "mi";
            }

        }
        return result;
    }
    
    public static void writeBoolean(Parcel out, boolean b) {
        out.writeByte(b ? (byte) 1 : 0);
    }

    public static boolean readBoolean(Parcel in) {
        return in.readByte() > 0;
    }

    /**
     * True only when a is non-negative and b is at least a: (2, 5) is true, while (5, 2) and (-1,
     * 3) are false.
     */
    public static boolean isOrdered(int a, int b) {
        return (b - a >= 0) && (a >= 0);
    }
    
    /**
     * The Time is bound to the default time zone but not set to the current instant; callers set
     * it themselves, as referenceTimeMillis does.
     */
    public static Time currentTime() {
        TimeZone tz = Calendar.getInstance().getTimeZone();
        Time time = new Time(tz.getID());
        return time;
    }
}
