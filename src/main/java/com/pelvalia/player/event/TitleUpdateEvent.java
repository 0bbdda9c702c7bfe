/*
 * Bus event carrying a new title together with the layer name and an action as JSON text, plus a
 * context that may be absent.
 */
package com.pelvalia.player.event;

import android.content.Context;

/** Posted on the SDK event bus. */
public class TitleUpdateEvent {
    public final Context context;
    public final String title;
    public final String layerName;
    public final String actionJson;

    public TitleUpdateEvent(Context context, String title, String layerName, String actionJson) {
        this.context = context;
        this.title = title;
        this.layerName = layerName;
        this.actionJson = actionJson;
    }

    /**
     * Leaves context null, so subscribers reading the context must handle its absence.
     */
    public TitleUpdateEvent(String title, String layerName, String actionJson) {
        this(null, title, layerName, actionJson);
    }
}
