package com.pelvalia.core.scenegraph.modifiers;

/**
 * Marker interface for scene graph modifiers.
 */
public interface SceneModifier {
}
