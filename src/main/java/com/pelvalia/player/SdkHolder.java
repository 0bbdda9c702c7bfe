package com.pelvalia.player;

import de.greenrobot.event.EventBus;

/**
 * Holds one EventBus instance for the whole process, created when the class loads.
 */
public class SdkHolder {

    private static EventBus sdk = new EventBus();

    public static EventBus getSdk() {
        return sdk;
    }

}
