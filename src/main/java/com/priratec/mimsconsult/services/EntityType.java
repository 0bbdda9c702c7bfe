package com.priratec.mimsconsult.services;

// Int constants standing in for the values of an enum.
public final class EntityType {
	public static final int TREATMENT_GUIDELINE;
	public static final int BRAND;

	static {
		TREATMENT_GUIDELINE = 1;
		BRAND = 2;
		int vars[] = new int[2];
		vars[0] = TREATMENT_GUIDELINE;
		vars[1] = BRAND;
		values = vars;
	}

	protected EntityType() {
	}
	
    /**
     * Has no initializer, so it keeps {TREATMENT_GUIDELINE, BRAND} as set by the static block.
     */
    private static int[] values;
}
