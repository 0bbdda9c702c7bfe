/*
 * Carries a single boolean like value, which is false until set.
 */
package com.priratec.mimsconsult.home.JSON;

public class LikeJSON {

    public boolean Value;
}
