package com.pelvalia.core.scenegraph.drivers;

/**
 * Marker interface for scene graph drivers.
 */
public interface SceneDriver {

}
