package com.pelvalia.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

public class PixelReader {
    private static final String TAG = PixelReader.class.getSimpleName();

    /**
     * 30 degrees. tanHalfFovScaled is tan(15 degrees) / 0.5, which is about 0.536.
     */
    public static final float fovRadians = (float) Math.toRadians(30);
    public static final float tanHalfFovScaled = (float) Math.tan(0.26179939560137916) / 0.5f;

    private static final float[] scratchFloats = new float[10 * 4];

    public static Bitmap readPixelsToBitmap(int startX, int startY, int width, int height) {
        Logger.debug(TAG, "saving pixels to bitmap");

        // Sized for height + startY rows because the read starts at row 0 and covers startY extra
        // rows.
        int[] bitmapDataRGBA = new int[width * (startY + height)];
        int[] bitmapDataBGRA = new int[width * height];

        IntBuffer capturedPixelsBuffer = IntBuffer.wrap(bitmapDataRGBA);
        capturedPixelsBuffer.position(0);

        // Reads the current rendered content to the buffer,
        // will be in RGBA format and flipped vertically
        GLES20.glReadPixels(startX, 0, width, height + startY, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                capturedPixelsBuffer);

        // Android uses BGRA format internally

        int pixel;
        int argb;

        // glReadPixels returns rows bottom-up, so row i is written to row height - i - 1 to flip
        // the image.
        for (int i = 0, j = 0; i < height; i++, j++) {
            for (int k = 0; k < width; k++) {

                // The swap exchanges bits 0-7 with bits 16-23 and keeps the rest. For example
                // 0x11223344 becomes 0x11443322.
                pixel = bitmapDataRGBA[i * width + k];

                // Colour seems to be off, need swap R and B channels:
                // Take RGBA value create BGRA bitmap
                argb = (((pixel << 16) & 0x00ff0000) | (pixel & 0xff00ff00) | ((pixel >> 16) & 0x000000ff));

                // On Milestone devices the raw pixel is kept without the swap.
                if (DeviceFlags.isMilestone) {
                    bitmapDataBGRA[(height - j - 1) * width + k] = pixel;
                } else {
                    bitmapDataBGRA[(height - j - 1) * width + k] = argb;
                }
            }
        }

        // Converts the array to a bitmap
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(bitmapDataBGRA, 0, width, 0, 0, width, height);

        return bmp;
    }

}
