/*
 * Every method is synchronized on the observer. Because views are held in a set, registering a
 * view twice notifies it once. The rotation starts at 0, and register does not push it, so a new
 * view must call getRotation.
 */
package com.pelvalia.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the current screen rotation and passes changes to the registered views.
 */
public class RotationObserver {
    private final Set<Rotatable> views = new HashSet<Rotatable>();
    private int rotation;

    public synchronized void register(Rotatable view) {
        views.add(view);
    }

    public synchronized void unregister(Rotatable view) {
        views.remove(view);
    }

    public synchronized int getRotation() {
        return rotation;
    }

    public synchronized void setRotation(int rotation) {
        this.rotation = rotation;
        // Views are called while the lock is held, so a view must not register or unregister from
        // inside this callback: changing the set mid-iteration throws.
        for (Rotatable view : views) {
            view.setRotation(rotation);
        }
    }
}
