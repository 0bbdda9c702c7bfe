package com.priratec.mimsconsult.services;

// Int constants standing in for the values of an enum.
public final class PlacementType {

	public static final int BRAND_RESOURCE;
	public static final int MOBILE_RHS;

	static {
		BRAND_RESOURCE = 1;
		MOBILE_RHS = 2;
		int vars[] = new int[2];
		vars[0] = BRAND_RESOURCE;
		vars[1] = MOBILE_RHS;
		values = vars;
	}

	protected PlacementType() {
	}
	
    /**
     * Has no initializer, so it keeps {BRAND_RESOURCE, MOBILE_RHS} as set by the static block
     * above.
     */
    private static int[] values;
}
