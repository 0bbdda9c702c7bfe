/*
 * Titled section whose priority and visibility are fixed once constructed.
 */
package com.priratec.mimsconsult.home.item;

public class HomeSection extends BaseModel {
    public String title;
    /**
     * These defaults apply only through the one-argument constructor; no setters change them
     * later.
     */
    private int priority = 17;
    private boolean visible = true;

    public HomeSection(String title) {
        this.title = title;
    }

    public HomeSection(String title, int priority, boolean visible) {
        this.title = title;
        this.priority = priority;
        this.visible = visible;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isVisible() {
        return visible;
    }
}
