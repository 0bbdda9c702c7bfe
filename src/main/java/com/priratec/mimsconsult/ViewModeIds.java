package com.priratec.mimsconsult;

/**
 * View mode identifiers.
 */
public final class ViewModeIds {

	/**
	 * Mode values.
	 */
	public static final int firstValue = 1, secondValue = 2, thirdValue = 3;

	/**
	 * Array of all values.
	 */
	private static final int[] allValues = { firstValue, secondValue,
	        thirdValue };

	/**
	 * Constructor.
	 */
	protected ViewModeIds() {
	}
}
