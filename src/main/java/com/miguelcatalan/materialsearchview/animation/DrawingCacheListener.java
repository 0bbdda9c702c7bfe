package com.miguelcatalan.materialsearchview.animation;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * {@link android.support.v4.view.ViewPropertyAnimatorListener} that enables the drawing cache
 * during animation and disables it after the animation ends.
 */
final class DrawingCacheListener implements ViewPropertyAnimatorListener {

    private AnimationListener listener;

    /**
     * The listener is stored here; the callbacks below only toggle the view's drawing cache.
     */
    DrawingCacheListener( AnimationListener listener ){
        this.listener = listener;
    }

    @Override
    public final void onAnimationStart( View view ) {
        // Caches the view as a bitmap while its alpha animates, and onAnimationEnd turns the cache
        // off again.
        view.setDrawingCacheEnabled( true );
    }

    @Override
    public final void onAnimationEnd( View view ) {
        view.setDrawingCacheEnabled( false );
    }

    @Override
    public final void onAnimationCancel( View view ) { }
}
