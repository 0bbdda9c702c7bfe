/*
 * Holds a public constant FIRST equal to 1, plus private static counter and values fields set in
 * the static block.
 */
package com.priratec.mimsconsult;

public final class SearchFlags
{
  public static final int FIRST;
  private static int counter;
  private static final int[] values;

  static
  {
    FIRST = 1;
    counter = 2;
    values = new int[]{1, 2};
  }

  protected SearchFlags()
  {
  }
}
