/*
 * As a view's touch listener, returning true for ACTION_MOVE stops the view's own onTouchEvent
 * from seeing drags, so dragging cannot scroll it, while taps still reach it. The holder argument
 * is not kept.
 */
package com.priratec.mimsconsult.community.topic;

import android.view.MotionEvent;
import android.view.View;

// Consumes move events and lets every other event through
final class MoveTouchListener implements View.OnTouchListener {
    MoveTouchListener(TopicViewHolder holder) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } else {
            return false;
        }
    }
}
