/*
 * Decodes an image file into a Bitmap that has been downsampled relative to a given display size.
 * A bounds-only pass reads the dimensions from a stream, and a second decode opens the path again
 * using the computed sample size.
 */
package com.pelvalia.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageUtils {

  /**
   * Because it is synchronized on the class, only one decode runs at a time. It returns null if
   * imageData is null or the path cannot be opened.
   */
  public static synchronized Bitmap decodeSampledBitmap(FileInputStream imageData, String imagePath, int displaySize) {
    Bitmap bm = null;

    if (imageData == null) {
      Logger.debug("ImageUtils", "scan image data is null!!!");
      return bm;
    }

    BitmapFactory.Options opt = new BitmapFactory.Options();
    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(imageData, null, opt);

    int scanResultWidth = opt.outWidth;;
    int scanResultHeight = opt.outHeight;
    int largestSide = scanResultWidth > scanResultHeight ? scanResultWidth : scanResultHeight;

    // Integer division, so displaySize must not be zero. For example, a longest side of 3264 with
    // a displaySize of 800 gives 4, which the next step reduces to 3.
    int force = largestSide/displaySize;

    if (force > 1) {
      force = force - 1;
    }
    else if (force > 0) {

    } else {
      // An image smaller than displaySize gives 0, which is raised to 1, the smallest valid sample
      // size.
      force = 1;
    }

    IoUtils.closeQuietly(imageData);
    Logger.debug("ImageUtils", "force is " + force);

    FileInputStream galleryFIS = null;

    try {
      // The first stream has already been consumed by the bounds pass and closed, so the file is
      // opened again from imagePath.
      galleryFIS = new FileInputStream(imagePath);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return bm;
    }

    opt.inSampleSize = force;
    opt.inJustDecodeBounds = false;

    bm = BitmapFactory.decodeStream(galleryFIS, null, opt);

    IoUtils.closeQuietly(galleryFIS);

    return bm;

  }
}
