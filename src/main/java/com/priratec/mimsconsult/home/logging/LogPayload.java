/*
 * Serializable wrapper whose only field holds a LogDeviceInfo.
 */
package com.priratec.mimsconsult.home.logging;

import java.io.Serializable;

public final class LogPayload implements Serializable {
    public LogDeviceInfo info;
}
