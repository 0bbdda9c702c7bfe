package com.priratec.mimsconsult.cn_old;

/**
 * Int codes for the search type that LegacyDiseaseResourceTask sends.
 */
public final class SearchType {

    public static final int SPECIALTY = 1;
    public static final int BRAND = 2;

    protected SearchType() {
        
    }
    
    private static final int[] VALUES = { SPECIALTY, BRAND };
}
