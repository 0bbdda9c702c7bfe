package com.miguelcatalan.materialsearchview.animation;

/**
 * Listener passed to the animations of {@link SearchViewAnimator}.
 */
public interface AnimationListener {
}
