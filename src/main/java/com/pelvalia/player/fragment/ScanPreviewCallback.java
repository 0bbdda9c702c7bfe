/*
 * Turns one camera frame into a visual search. While the fragment is searching and attached, it
 * writes the NV21 frame as a JPEG to the fragment's colour scan path and asks the SDK client
 * whether to search with that image. If so, it starts a layer list request with the image and the
 * current location and keeps the request on the fragment. If the file is missing or the client
 * declines, searching ends, the scene is disabled and the controls reset.
 */
package com.pelvalia.player.fragment;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.pelvalia.loader.LayerListRequest;
import com.pelvalia.player.PlayerConfig;
import com.pelvalia.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the camera frame of a scan as JPEG and sends it to the visual search, unless the SDK client
 * declines.
 */
class ScanPreviewCallback implements Camera.PreviewCallback {
    final ScanFragment fragment;

    ScanPreviewCallback(ScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames can keep arriving, so only frames while searching with an attached activity are
        // used.
        if (!fragment.searching || fragment.getActivity() == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String path = fragment.getColorScanPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Compresses the whole preview rectangle at quality 80, using the size from the
            // current camera parameters so it matches the NV21 buffer.
            new YuvImage(data, ImageFormat.NV21, size.width, size.height, null)
                    .compressToJpeg(new Rect(0, 0, size.width, size.height), 80, out);
        } catch (IOException e) {
            Logger.error(ScanFragment.TAG3, "Could not save scan", e);
        }
        File image = new File(path);
        if (!image.exists() || !fragment.sdkClient.shouldPerformVisualSearch(image)) {
            fragment.searching = false;
            fragment.controller.setSceneEnabled(false);
            fragment.hideAllRunnable.run();
            return;
        }
        fragment.searchTask = new LayerListRequest(image.getPath(),
                PlayerConfig.getInstance().getLocationProvider().getCurrentLocation()).load(fragment);
    }
}
