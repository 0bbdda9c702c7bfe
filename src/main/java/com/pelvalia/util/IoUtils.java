package com.pelvalia.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility functions to read, write, and manipulate input and output streams.
 */
public final class IoUtils {
  
  /**
   * Copies all the bytes from one stream to another.
   *
   * @param in the stream to read from
   * @param out the stream to write to
   * @return the number of bytes copied
   * @throws IOException if an I/O error occurs.
   */
  public static long copy(InputStream in, OutputStream out) throws IOException {
    // A fixed 4096-byte buffer is reused for every read. Neither stream is closed here, so the
    // caller owns both.
    byte[] buffer = new byte[4096];
    long total = 0;
    while (true) {
      int count = in.read(buffer);
      if (count == -1) break;
      out.write(buffer, 0, count);
      // The total is a long, so copies past 2 GB are still counted right.
      total += count;
    }
    return total;
  }
  
  /**
   * Closes {@code closeable}, logging any {@link IOException}. Does nothing
   * if {@code closeable} is null.
   *
   * @param closeable the object to be closed, or null.
   */
  public static void closeQuietly(Closeable closeable) {
    // A null argument is a no-op. A failing close is only logged, so callers never see the
    // exception.
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException e) {
        Logger.error("IOUtilities", "Could not close stream", e);
      }
    }
  }
}
