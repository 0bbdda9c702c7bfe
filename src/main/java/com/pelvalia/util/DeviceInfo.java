package com.pelvalia.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Device speed as the kernel reports it.
 */
public class DeviceInfo {
    /**
     * The first BogoMIPS value of /proc/cpuinfo, or 0 when there is none.
     */
    public static float getSpeedRatingBogoMIPS() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.toLowerCase(Locale.ROOT).startsWith("bogomips") && line.indexOf(':') > 0) {
                    return Float.parseFloat(line.substring(line.indexOf(':') + 1).trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.debug("DeviceInfo", "No cpu speed", e);
        }
        return 0f;
    }
}
