// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

public interface TapListener {
    void onTap(float x, float y, int tapCount);
}
