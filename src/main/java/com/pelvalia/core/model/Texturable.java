package com.pelvalia.core.model;

/**
 * Marker interface.
 */
public interface Texturable {
}
