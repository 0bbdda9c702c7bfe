package com.miguelcatalan.materialsearchview.animation;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Animations for showing views.
 */
public final class SearchViewAnimator {

    /**
     * The animation duration
     * */
    public static int ANIMATION_DURATION = 400;

    /**
     * Shows the view with a fade-in animation.
     * */
    public static void fadeIn( View view,
                               int duration,
                               AnimationListener listener ){

        // Made visible and set to alpha 0 before the animation starts, so the view does not show
        // at full opacity first.
        view.setVisibility( View.VISIBLE );
        view.setAlpha( 0f );

        // Start the animation
        android.support.v4.view.ViewCompat.animate( view )
                .alpha( 1f )
                .setDuration( duration )
                .setListener( new DrawingCacheListener( listener ) );
    }


    /**
     * Shows the view with a circular reveal animation.
     * */
    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public static void circularReveal( final View view,
                                       AnimationListener listener  ){

        // Get the final radius for the clipping circle
        int dimension = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24,
                view.getResources().getDisplayMetrics()
        );
        // Needs a laid-out view; before layout, width and height are 0. The 24 dp offset is
        // density-scaled, giving 72 px at density 3.0.
        int finalRadius = Math.max( view.getWidth(), view.getHeight() );

        // Start the animation 24dp from the right edge, vertically centered
        Animator anim = ViewAnimationUtils.createCircularReveal(
                view,
                view.getWidth() - dimension,
                view.getHeight() / 2,
                0,
                finalRadius
        );

        // Made visible before the reveal starts so the expanding clip is drawn; the view stays
        // visible after the animation ends.
        view.setVisibility( View.VISIBLE );

        // Attach the listener
        anim.addListener( new RevealAnimatorListener( listener, view ) );

        // Start the animation
        anim.start();
    }
}
