package com.priratec.mimsconsult.utils;

/**
 * The ContentCache modes that store their own Type value: bookmarks (2) and history (1).
 */
final class CacheMode {
    static final int TYPE_TWO = CacheKey.BOOKMARK;
    static final int TYPE_THREE = CacheKey.HISTORY;
}
