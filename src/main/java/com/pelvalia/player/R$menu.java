/*
 * Holds two menu-resource ids of type byte 0x0d, entries 3 and 4.
 */
package com.pelvalia.player;

public final class R$menu {

    public static final int layar_activity_geo=0x7f0d0003;
    public static final int layar_activity_web=0x7f0d0004;
}
