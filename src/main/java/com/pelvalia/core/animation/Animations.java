/*
 * Groups AnimationActions into five lists indexed by event; the index order follows EVENTS. Lists
 * come from POI JSON, and events with no entries can be filled with copies of the layer's actions.
 * start and stop set or clear the start time of one event's actions. copyStateFrom carries start
 * times across when an updated POI replaces an old one. Renderers read getActiveActions, and
 * shouldDisable reports when delete animations are done.
 */
package com.pelvalia.core.animation;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The animations of a POI per event: 0 onCreate, 1 onUpdate, 2 onDelete, 3 onFocus, 4 onClick.
 */
public class Animations {
    private static final String[] EVENTS = {"onCreate", "onUpdate", "onDelete", "onFocus", "onClick"};
    @SuppressWarnings("unchecked")
    private final List<AnimationAction>[] actions = new List[EVENTS.length];

    /**
     * Every list exists from the start, so getActions and the loops never meet null.
     */
    private Animations() {
        for (int i = 0; i < actions.length; i++) {
            actions[i] = new ArrayList<AnimationAction>();
        }
    }

    /** A null object gives no animations. */
    public static Animations fromJson(JSONObject json) {
        Animations animations = new Animations();
        // Keys that are missing or not arrays, and items that are not objects, are skipped.
        for (int i = 0; json != null && i < EVENTS.length; i++) {
            JSONArray list = json.optJSONArray(EVENTS[i]);
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject item = list.optJSONObject(j);
                if (item != null) {
                    animations.actions[i].add(new AnimationAction(item));
                }
            }
        }
        return animations;
    }

    public static Animations parse(JSONObject json) {
        return fromJson(json);
    }

    /** Events this POI defines nothing for take the layer's animations. */
    public void setAnimations(Animations layerAnimations) {
        for (int i = 0; layerAnimations != null && i < actions.length; i++) {
            if (actions[i].isEmpty()) {
                for (AnimationAction a : layerAnimations.actions[i]) {
                    // Copies, not shared instances, so each POI keeps its own start times.
                    actions[i].add(new AnimationAction(a));
                }
            }
        }
    }

    public List<AnimationAction> getActions(int event) {
        // Valid events are 0 to 4; any other index throws.
        return actions[event];
    }

    /** Keeps running animations running when an updated POI replaces this one. */
    public void copyStateFrom(Animations other) {
        for (int i = 0; i < actions.length; i++) {
            // Actions are paired by position up to the shorter list. Only unstarted ones take the
            // old start time, and other must not be null.
            for (int j = 0; j < actions[i].size() && j < other.actions[i].size(); j++) {
                if (actions[i].get(j).startTime < 0) {
                    actions[i].get(j).startTime = other.actions[i].get(j).startTime;
                }
            }
        }
    }

    public void start(int event) {
        // One timestamp for all actions of the event, so they run in step.
        long now = SystemClock.uptimeMillis();
        for (AnimationAction a : actions[event]) {
            a.startTime = now;
        }
    }

    public void stop(int event) {
        for (AnimationAction a : actions[event]) {
            a.startTime = -1;
        }
    }

    public void reset() {
        for (int i = 0; i < actions.length; i++) {
            stop(i);
        }
    }

    public Set<AnimationAction> getActiveActions() {
        // AnimationAction does not override equals, so the set holds distinct instances and keeps
        // no order.
        Set<AnimationAction> active = new HashSet<AnimationAction>();
        for (List<AnimationAction> list : actions) {
            for (AnimationAction a : list) {
                if (a.isActive()) {
                    active.add(a);
                }
            }
        }
        return active;
    }

    /** True once every onDelete animation has played to its end. */
    public boolean shouldDisable() {
        for (AnimationAction a : actions[2]) {
            if (!a.isFinished()) {
                return false;
            }
        }
        // Also false when there are no onDelete actions at all; an unstarted one is never
        // finished.
        return !actions[2].isEmpty();
    }
}
