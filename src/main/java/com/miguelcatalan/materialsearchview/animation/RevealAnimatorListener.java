/*
 * Receives the start, end, cancel and repeat callbacks of the circular reveal animator that
 * SearchViewAnimator.circularReveal starts, and leaves each of them empty, so the reveal runs with
 * no side effects.
 */
package com.miguelcatalan.materialsearchview.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Listener attached to the circular reveal animation; its callbacks do nothing.
 */
final class RevealAnimatorListener extends AnimatorListenerAdapter {

    private AnimationListener listener;
    private View view;

    RevealAnimatorListener( AnimationListener listener, View view ){
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onAnimationStart( Animator animator ) {

    }

    @Override
    public final void onAnimationEnd( Animator animator ) {

    }

    @Override
    public final void onAnimationCancel( Animator animator ) {

    }

    @Override
    public final void onAnimationRepeat( Animator animator ) {

    }
}
