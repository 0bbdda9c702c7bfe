package com.pelvalia.util;

/**
 * One registry entry.
 */
public class LayerEntry {
    final LayerRegistry owner;

    String key;
    public String text; // either text...
    public int resourceId; // or an id will be shown
    public int priority;
    public int mode;

    public LayerEntry(LayerRegistry owner) {
        this.owner = owner;
        this.mode = 2;
    }

    public LayerEntry setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * text and resourceId are exclusive: each setter clears the other. Setters never notify; call
     * commit once done.
     */
    public LayerEntry setText(String text) {
        this.text = text;
        this.resourceId = 0;
        return this;
    }
    
    public void commit() {
    	owner.notifyListeners();
    }

    public LayerEntry setResource(int resourceId) {
        this.resourceId = resourceId;
        this.text = null;
        return this;
    }

    public LayerEntry setProgress(int priority) {
        this.priority = priority;
        return this;
    }
}
