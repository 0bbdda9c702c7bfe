package com.pelvalia.util;

import android.util.Log;

/**
 * Log levels of the SDK (android.util.Log priorities) and the level of misuse warnings.
 */
public class LogSettings {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;
    public static int priority = WARN;
}
