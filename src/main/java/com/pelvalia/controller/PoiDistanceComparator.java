/*
 * Sorts POIs by their int distance, nearest first. Integer.compare avoids the overflow that
 * subtracting the two distances could hit.
 */
package com.pelvalia.controller;

import com.pelvalia.data.POI;

import java.util.Comparator;

/**
 * Orders POIs by distance, nearest first.
 */
class PoiDistanceComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((POI) a).distance, ((POI) b).distance);
    }
}
