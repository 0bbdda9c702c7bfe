/*
 * Sends log messages to android.util.Log through static methods and drops any message below a
 * minimum level. Each two-argument call passes mask 4 to a five-argument overload. That overload
 * clears the arguments chosen by the mask bits, rejects a non-null marker, and calls the
 * three-argument overload. The three-argument overload hands off to the single instance's println,
 * which filters the message, replaces a null tag with appTag, and appends any stack trace.
 */
package com.pelvalia.util;

import android.util.Log;

import java.util.Map;

public final class Logger {
  public static final Logger instance = new Logger();
  private static String appTag = "Layar";
  /**
   * The global threshold: a message is logged when its level is numerically at least this value.
   */
  private static int minLevel = LogSettings.INFO;
  /**
   * Maps each tag to its Integer minimum level. It is consulted only while perTagFilter is true,
   * and a tag with no entry falls back to minLevel.
   */
  private static final Map tagLevels = new java.util.LinkedHashMap();
  private static boolean perTagFilter;

  private Logger() {
  }

  private final void println(int level, String tag, String msg, Throwable tr) {
    if (isLoggable(level, tag)) {
      // The filter has already run with the tag still null, so null-tagged messages are judged
      // against minLevel and never against an appTag entry in tagLevels.
      if (tag == null) {
        tag = appTag;
      }
      // The stack trace follows the message after a newline, inside the same Log entry.
      if (tr != null)
        msg = msg + "\n" + Log.getStackTraceString(tr);
      Log.println(level, tag, msg);
    }
  }

  public static void verbose(String tag, String msg) {
    verbose(tag, msg, null, 4, null);
  }

  
  public static final void verbose(String tag, String msg, Throwable tr) {
    instance.println(LogSettings.VERBOSE, tag, msg, tr);
  }

  public static boolean isLoggable(int level) {
    // Mask bit 2 clears the tag, so this form checks the level only against minLevel.
    return isLoggable(level, null, 2, null);
  }

  
  public static final boolean isLoggable(int level, String tag) {
    if (!perTagFilter || tag == null) {
      return level >= minLevel;
    }
    // A value that is not an Integer would throw ClassCastException at this cast.
    Integer tagLevel = (Integer) tagLevels.get(tag);
    boolean loggable = false;
    if (level >= (tagLevel != null ? tagLevel.intValue() : minLevel)) {
      loggable = true;
    }
    return loggable;
  }

  public static void debug(String tag, String msg) {
    debug(tag, msg, null, 4, null);
  }

  
  public static final void debug(String tag, String msg, Throwable tr) {
    instance.println(LogSettings.DEBUG, tag, msg, tr);
  }

  public static void info(String tag, String msg) {
    info(tag, msg, null, 4, null);
  }

  
  public static final void info(String tag, String msg, Throwable tr) {
    instance.println(LogSettings.INFO, tag, msg, tr);
  }

  public static void warn(String tag, String msg) {
    warn(tag, msg, null, 4, null);
  }

  
  public static final void warn(String tag, String msg, Throwable tr) {
    instance.println(LogSettings.WARN, tag, msg, tr);
  }

  public static void error(String tag, String msg) {
    error(tag, msg, null, 4, null);
  }

  
  public static final void error(String tag, String msg, Throwable tr) {
    instance.println(LogSettings.ERROR, tag, msg, tr);
  }
  
  // The bit mask selects which arguments fall back to their defaults (null)
  public static void verbose(String tag, String msg, 
      Throwable throwable, int mask, Object marker)
  {
    // A non-null marker throws before anything is logged. The four other five-argument overloads
    // behave the same way.
    if (marker != null)
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: v");
    // Mask bit 1 clears the tag, so println then uses appTag. Bit 4 clears the throwable. The
    // two-argument overloads set only bit 4, which keeps the caller's tag.
    if ((mask & 1) != 0)
      tag = null;
    if ((mask & 4) != 0)
      throwable = null;
    verbose(tag, msg, throwable);
  }

  public static boolean isLoggable(int level, String tag, int mask, Object marker) {
    if (marker != null)
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: enabled");
    // In this overload the tag is cleared by bit 2, not bit 1 as in the logging overloads.
    if ((mask & 2) != 0){
      tag = null;
    }
    
    return isLoggable(level, tag);
  }
  
  public static void debug(String tag, String msg, 
      Throwable throwable, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: d");
    }

    if ((mask & 1) != 0) {
      tag = null;
    }
    if ((mask & 4) != 0) {
      throwable = null;
    }
    debug(tag, msg, throwable);
  }

  public static void info(String tag, String msg,
      Throwable throwable, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: i");
    }
    if ((mask & 1) != 0) {
      tag = null;
    }
    if ((mask & 4) != 0) {
      throwable = null;
    }
    info(tag, msg, throwable);
  }

  public static void warn(String tag, String msg,
      Throwable throwable, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: w");
    }
    if ((mask & 1) != 0) {
      tag = null;
    }
    if ((mask & 4) != 0) {
      throwable = null;
    }
    warn(tag, msg, throwable);
  }
  
  public static void error(String tag, String msg, 
      Throwable throwable, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: e");
    }
    if ((mask & 1) != 0) {
      tag = null;
    }
    if ((mask & 4) != 0) {
      throwable = null;
    }
    error(tag, msg, throwable);
  }
}
