package com.pelvalia.util;

/**
 * Facts about the processor the native engine runs on.
 */
public class NativeUtil {
    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
