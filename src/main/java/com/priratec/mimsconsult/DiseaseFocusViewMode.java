/*
 * Integer codes 1 to 3 for three tab view modes, gathered in that order in a private array; the
 * class only holds these constants.
 */
package com.priratec.mimsconsult;

final class DiseaseFocusViewMode {

	public static final int TAB_ONE = 1;
	
	public static final int TAB_TWO = 2;
	
	public static final int TAB_THREE = 3;
	
	private static final int[] TABS = {
		DiseaseFocusViewMode.TAB_ONE,
		DiseaseFocusViewMode.TAB_TWO,
		DiseaseFocusViewMode.TAB_THREE
	};
	
	protected DiseaseFocusViewMode() {}
}
