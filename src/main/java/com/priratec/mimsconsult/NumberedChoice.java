/*
 * Holds three int constants; RefreshArticlesAction puts ONE into the articles activity's scroll
 * mode.
 */
package com.priratec.mimsconsult;

final class NumberedChoice {

	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;


	private static final int[] VALUES = new int[] { ONE,TWO,THREE };
	
	protected NumberedChoice() { }
}
