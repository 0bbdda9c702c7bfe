/*
 * Defines the view mode integers 1, 2 and 3 and groups them in a private array.
 */
package com.priratec.mimsconsult;

final class ViewModeConstants {
	public static final int VALUE_ONE=1;
	public static final int VALUE_TWO=2;
	public static final int VALUE_THREE=3;
	private  static final int[] VALUES={VALUE_ONE,VALUE_TWO,VALUE_THREE};
	
 
    protected ViewModeConstants() {
    }
	

}
