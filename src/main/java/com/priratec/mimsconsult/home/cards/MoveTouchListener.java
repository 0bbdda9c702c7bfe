/*
 * Consumes move events on the article WebView, so its own touch handling never receives drags;
 * other actions pass through.
 */
package com.priratec.mimsconsult.home.cards;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListener implements View.OnTouchListener {


    MoveTouchListener(NewsDetailHolder holder){

    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }
}
