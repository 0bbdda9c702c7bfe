// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** One-finger drag; getFocusDelta() is the move since the previous event. */
public class DragDetector {
    private final DragListener listener;
    private final PointF last = new PointF();
    private final PointF delta = new PointF();
    private boolean active;

    public DragDetector(Context context, DragListener listener) {
        this.listener = listener;
    }

    public PointF getFocusDelta() {
        return delta;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                delta.set(0, 0);
                active = listener.onMoveBegin(this);
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() == 1) {
                    delta.set(event.getX() - last.x, event.getY() - last.y);
                    if (listener.onMove(this)) {
                        last.set(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    listener.onMoveEnd(this);
                }
                active = false;
                break;
            default:
                break;
        }
        return true;
    }
}
