/*
 * Defines three integer view-type codes, 1 to 3, and an array holding them in that order.
 */
package com.priratec.mimsconsult;

final class ArticleViewTypes
{

	public static final int TYPE_FIRST = 1;
	public static final int TYPE_SECOND = 2;
	public static final int TYPE_THIRD = 3;

	private static final int[] TYPE_VALUES = new int[] {
		TYPE_FIRST, TYPE_SECOND, TYPE_THIRD
	};

}
