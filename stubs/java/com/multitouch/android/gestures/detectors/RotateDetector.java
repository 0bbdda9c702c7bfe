// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

import android.content.Context;
import android.view.MotionEvent;

/** Two-finger twist; getRotationDegreesDelta() is the turn since the last handled event. */
public class RotateDetector {
    private final RotateListener listener;
    private float lastAngle;
    private float delta;
    private boolean active;

    public RotateDetector(Context context, RotateListener listener) {
        this.listener = listener;
    }

    public float getRotationDegreesDelta() {
        return delta;
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    delta = 0;
                    active = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    delta = lastAngle - angle(event);
                    if (listener.onRotate(this)) {
                        lastAngle = angle(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    listener.onRotateEnd(this);
                }
                active = false;
                break;
            default:
                break;
        }
        return true;
    }
}
