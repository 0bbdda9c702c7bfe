/*
 * Bus event carrying the layer controller whose layer changed; subscribers get only that
 * controller, through the getter.
 */
package com.pelvalia.player.event;

import com.pelvalia.controller.LayerController;

/** Posted on the SDK event bus. */
public class LayerChangedEvent {
    private final LayerController controller;

    public LayerChangedEvent(LayerController controller) {
        this.controller = controller;
    }

    public LayerController getController() {
        return controller;
    }
}
