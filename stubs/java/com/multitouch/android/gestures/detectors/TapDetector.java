// Stand-in for the unserved multitouch gesture detector library: only what this app uses.
package com.multitouch.android.gestures.detectors;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/** Reports taps (a short press without moving), counting taps that follow each other quickly. */
public class TapDetector {
    private final TapListener listener;
    private final int slop;
    private float downX;
    private float downY;
    private long downTime;
    private long lastTapTime;
    private int count;

    public TapDetector(Context context, TapListener listener) {
        this.listener = listener;
        this.slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
                        && event.getEventTime() - downTime <= ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()) {
                    count = event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout() ? count + 1 : 1;
                    lastTapTime = event.getEventTime();
                    listener.onTap(event.getX(), event.getY(), count);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
