package com.pelvalia.localytics;

import com.pelvalia.player.scenegraph.QrCodeNode;

import java.util.HashSet;
import java.util.Set;

/**
 * Tags a QR code once per sighting, the first frame its node exists.
 */
public class ImageAnalytics {
    private final Set<String> tracked = new HashSet<String>();

    public void trackQrNode(String key, QrCodeNode node) {
        if (node != null && tracked.add(key)) {
            LocalyticsHelper.tagQrTrack(node.getCode());
        }
    }

    public void clearImage(String key) {
        tracked.remove(key);
    }
}
