// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

public interface RotateListener {
    boolean onRotate(RotateDetector detector);

    boolean onRotateBegin(RotateDetector detector);

    void onRotateEnd(RotateDetector detector);
}
