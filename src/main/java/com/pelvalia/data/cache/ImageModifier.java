package com.pelvalia.data.cache;

/**
 * How a bitmap is decoded: as is, scaled for the screen density, or sampled down to about 100 px.
 */
public enum ImageModifier {
    NONE, RESIZE, RESIZE_100
}
