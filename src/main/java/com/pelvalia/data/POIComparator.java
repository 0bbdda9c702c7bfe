/*
 * Orders POIs by ascending version: versions 2 and 5 give -3, so the POI with version 2 sorts
 * first.
 */
package com.pelvalia.data;

import java.util.Comparator;

public class POIComparator implements Comparator {
    
    public int compareVersion(POI a, POI b) {
        return a.version - b.version;
    }
    
    @Override
    public int compare(Object object1, Object object2) {
        return compareVersion((POI) object1, (POI) object2);
    }

}
