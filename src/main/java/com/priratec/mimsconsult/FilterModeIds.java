package com.priratec.mimsconsult;

/**
 * Filter mode identifiers.
 */
final class FilterModeIds {

	/**
	 * Mode values.
	 */
	public static final int firstValue = 1, secondValue = 2, thirdValue = 3;

	/**
	 * Values.
	 */
	@SuppressWarnings("unused")
	private static final int[] allValues = { firstValue, secondValue,
	        thirdValue };

	/**
	 * Constructor.
	 */
	protected FilterModeIds() {
	}
}
