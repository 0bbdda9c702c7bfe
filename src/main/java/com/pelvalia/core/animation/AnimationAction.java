/*
 * Holds one animation read from JSON and computes its current value from the uptime clock. A start
 * time of -1 means the animation has not started. Animations sets and clears startTime, and
 * progress() turns the elapsed time, minus the delay, into 0..1 with an easing. getValue then
 * interpolates from → to, and apply() feeds that value into a TransformState.
 */
package com.pelvalia.core.animation;

import android.os.SystemClock;

import com.pelvalia.data.POI;

import org.json.JSONObject;

/**
 * One animation: {"type": translate|rotate|scale|transparency, "length" and "delay" in ms,
 * "interpolation": linear|accelerate|decelerate, "persist", "repeat", "from", "to",
 * "axis": {x, y, z}}.
 */
public class AnimationAction {
    final AnimationType type;
    final long length;
    final long delay;
    final String interpolation;
    final boolean persist;
    final boolean repeat;
    float from;
    float to;
    final float[] axis = new float[3];
    /**
     * -1 means not started. The copy constructor leaves it at -1 too, so copies start stopped.
     */
    long startTime = -1;

    AnimationAction(JSONObject json) {
        String t = json.optString("type");
        // Any missing or unknown type string becomes OPACITY.
        type = "translate".equals(t) ? AnimationType.TRANSLATE : "rotate".equals(t) ? AnimationType.ROTATE
                : "scale".equals(t) ? AnimationType.SCALE : AnimationType.OPACITY;
        // Kept at least 1 so that the divisions in progress() never divide by zero.
        length = Math.max(1, json.optLong("length", 1000));
        delay = json.optLong("delay", 0);
        interpolation = json.optString("interpolation", "linear");
        persist = json.optBoolean("persist", false);
        repeat = json.optBoolean("repeat", false);
        // By default the value starts at the identity: 0 for translate and rotate, 1 for scale and
        // opacity. A missing "to" then keeps the value constant.
        from = (float) json.optDouble("from", type == AnimationType.TRANSLATE || type == AnimationType.ROTATE ? 0 : 1);
        to = (float) json.optDouble("to", from);
        JSONObject a = json.optJSONObject("axis");
        axis[0] = a != null ? (float) a.optDouble("x", 0) : 0;
        axis[1] = a != null ? (float) a.optDouble("y", 0) : 0;
        // With no axis object the axis is (0, 0, 1).
        axis[2] = a != null ? (float) a.optDouble("z", 1) : 1;
    }

    AnimationAction(AnimationAction other) {
        type = other.type;
        length = other.length;
        delay = other.delay;
        interpolation = other.interpolation;
        persist = other.persist;
        repeat = other.repeat;
        from = other.from;
        to = other.to;
        System.arraycopy(other.axis, 0, axis, 0, 3);
    }

    public AnimationType getType() {
        return type;
    }

    /** Progress 0..1 since the start (after the delay), or -1 before it. */
    private float progress() {
        long elapsed = SystemClock.uptimeMillis() - startTime - delay;
        // Example: length 1000, delay 200, read 700 ms after start: elapsed = 500, so p = 0.5.
        // Accelerate gives 0.25 and decelerate gives 0.75. With repeat, an elapsed time of 2300
        // wraps to 0.3.
        if (startTime < 0 || elapsed < 0) {
            return -1f;
        }
        float p = repeat ? (elapsed % length) / (float) length : Math.min(1f, elapsed / (float) length);
        if ("accelerate".equals(interpolation)) {
            return p * p;
        }
        if ("decelerate".equals(interpolation)) {
            return 1f - (1f - p) * (1f - p);
        }
        return p;
    }

    /** Running, or finished and persisting its end value. */
    public boolean isActive() {
        float p = progress();
        // A finished, non-repeating action stays active only if it persists. Before its delay ends
        // it is never active.
        return p >= 0 && (p < 1f || repeat || persist);
    }

    boolean isFinished() {
        // Ignores persist, so a persisting action still counts as finished once its length has
        // passed.
        return startTime >= 0 && !repeat && SystemClock.uptimeMillis() - startTime - delay >= length;
    }

    public float getValue() {
        // Before the start the progress is clamped to 0, so the value is "from".
        float p = Math.max(0f, progress());
        return from + (to - from) * p;
    }

    public void apply(TransformState state) {
        float v = getValue();
        switch (type) {
            case TRANSLATE:
                state.translate(axis[0] * v, axis[1] * v, axis[2] * v);
                break;
            case ROTATE:
                state.rotate(v, axis[0], axis[1], axis[2]);
                break;
            case SCALE:
                // Scales only along the axes whose component is non-zero; the other axes keep a
                // factor of 1.
                state.scale(axis[0] != 0 ? v : 1f, axis[1] != 0 ? v : 1f, axis[2] != 0 ? v : 1f);
                break;
            // OPACITY does not change the transform state here.
            default:
                break;
        }
    }

    /**
     * An update animation of a moved POI runs from the old position to the new one: the axis
     * becomes the offset between them, going from 1 to 0.
     */
    public void apply(POI oldPoi, POI newPoi) {
        // This changes the action itself. Example: old x = 5 and new x = 2 give axis x = 3, so a
        // translate of 1.5 at p = 0.5 places the POI halfway from the old spot.
        if (type == AnimationType.TRANSLATE && oldPoi.transform != null && newPoi.transform != null) {
            for (int i = 0; i < 3; i++) {
                axis[i] = oldPoi.transform.translation[i] - newPoi.transform.translation[i];
            }
            from = 1f;
            to = 0f;
        }
    }
}
