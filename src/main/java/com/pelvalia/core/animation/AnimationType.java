package com.pelvalia.core.animation;

/**
 * What an animation changes.
 */
public enum AnimationType {
    TRANSLATE, ROTATE, SCALE, OPACITY
}
