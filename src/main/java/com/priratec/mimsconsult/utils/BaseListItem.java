/*
 * Abstract list entry that holds a type code, an optional label and a display status starting at
 * DisplayMode.PRIMARY; subclasses define the action run by execute().
 */
package com.priratec.mimsconsult.utils;

/**
 * Base class for list items.
 * 
 */
public abstract class BaseListItem {
    private String label;

    /**
     * item type.
     */
    private int type;

    /**
     * display mode, see DisplayMode.
     */
    private int status = DisplayMode.PRIMARY;

    /**
     * Without a label, getLabel returns null until a subclass or the other constructor sets one.
     */
    public BaseListItem(int type) {
        this.type = type;
    }

    public BaseListItem(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public abstract void execute();

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStatus(int v) {
        status = v;
    }

    public String getLabel() {
        return label;
    }

    public int getStatus() {
        return status;
    }
}
