package com.pelvalia.data;

/**
 * Kinds of {@link Action}, as resolved from its content type and URI.
 * 
 */
public enum ActionType {
    /**
     * Resolved by ActionUtils.resolveType, with CUSTOM as the fallback.
     */
    AUDIO,
    VIDEO,
    LINK,
    LAYAR,
    ASYNC,
    SHARE,
    VCARD,
    AR,
    CUSTOM;
}
