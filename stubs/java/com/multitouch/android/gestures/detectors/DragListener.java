// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

public interface DragListener {
    boolean onMove(DragDetector detector);

    boolean onMoveBegin(DragDetector detector);

    void onMoveEnd(DragDetector detector);
}
