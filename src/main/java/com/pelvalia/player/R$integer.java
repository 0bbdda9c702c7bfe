/*
 * Holds one integer-resource id, 0x7f090010, of type byte 0x09.
 */
package com.pelvalia.player;

public final class R$integer {
    public static final int google_play_services_version=0x7f090010;
}
