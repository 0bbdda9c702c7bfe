package com.pelvalia.player;

import a.a.a.c_2;

/**
 * Holds one c_2 instance for the whole process, created when the class loads.
 */
public class SdkHolder {

    private static c_2 sdk = new c_2();

    public static c_2 getSdk() {
        return sdk;
    }

}
