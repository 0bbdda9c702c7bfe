/*
 * Java handle for a native fit driver. It has getters and setters for zoom, yaw, pitch, panning,
 * visibility, scale and whether yaw and pitch are allowed, and each one forwards the stored
 * pointer to a native method. Instances wrap a handle given to the private constructor, and
 * finalize frees it when the wrapper is collected.
 */
package com.pelvalia.core.scenegraph.drivers;

public final class AABBFitDriver implements SceneDriver {

    private final long ptr;

    private final native boolean allowsYawAndPitch(long ptr);

    private final native void delete(long ptr);

    private final native float[] getPanning(long ptr);

    private final native float getPitch(long ptr);

    private final native float getYaw(long ptr);

    private final native float getZoom(long ptr);

    private final native void setAllowsYawAndPitch(long ptr, boolean allowsYawAndPitch);

    private final native void setPanning(long ptr, float x, float y, float z, float yaw, boolean pan);

    private final native void setPitch(long ptr, float pitch, float f, boolean z);

    private final native void setYaw(long ptr, float yaw, float f, boolean z);

    private final native void setZoom(long ptr, float zoom, float f, boolean z);

    private final native void setVisible(long ptr, boolean visible);

    private final native void setScale(long ptr, float scale);

    private final native boolean isAnimating(long ptr);

    private AABBFitDriver(long ptr) {
        this.ptr = ptr;
    }

    public final void setVisible(boolean visible) {
        setVisible(this.ptr, visible);
    }

    public final void setScale(float scale) {
        setScale(this.ptr, scale);
    }

    public final boolean isAnimating() {
        return isAnimating(this.ptr);
    }

    public final float getZoom() {
        return getZoom(this.ptr);
    }

    /**
     * Passes 0 for f and false for z, the other two arguments of setPitch.
     */
    public final void setPitchSimple(float pitch) {
        setPitch(pitch, 0.0f, false);
    }

    public final void setPanningXY(float x, float y) {
        // Mask 28 is 4 + 8 + 16, so the static overload replaces z and yaw with 0 and pan with
        // false. For example, setPanningXY(1, 2) ends up as native setPanning(1, 2, 0, 0, false).
        // The null marker keeps the call out of the UnsupportedOperationException branch.
        setPanning(this, x, y, 0.0f, 0.0f, false, 28, null);
    }

    public final void setPanning(float x, float y, float z, float yaw, boolean pan) {
        setPanning(this.ptr, x, y, z, yaw, pan);
    }

    // Applies defaults to the arguments whose bits are set in the mask
    public static void setPanning(AABBFitDriver driver, float x, float y, float z, float yaw, boolean pan, int mask, Object marker) {
        // Any non-null marker is rejected before the mask is read.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPanning");
        }
        // Bit 4 sets z to 0, bit 8 sets yaw to 0 and bit 16 sets pan to false. Bits 1 and 2 are not
        // checked, so x and y are always used.
        driver.setPanning(x, y, (mask & 4) != 0 ? 0.0f : z, (mask & 8) != 0 ? 0.0f : yaw, (mask & 16) != 0 ? false : pan);
    }

    public final void setZoom(float zoom, float f, boolean z) {
        setZoom(this.ptr, zoom, f, z);
    }

    public final void setAllowsYawAndPitch2(boolean allowsYawAndPitch) {
        setAllowsYawAndPitch(this.ptr, allowsYawAndPitch);
    }

    public final void setPitch(float pitch, float f, boolean z) {
        setPitch(this.ptr, pitch, f, z);
    }

    /**
     * The layout and length of the array are decided by native code.
     */
    public final float[] getPanning() {
        return getPanning(this.ptr);
    }

    public final float getPitch() {
        return getPitch(this.ptr);
    }

    public final void setYaw(float yaw, float f, boolean z) {
        setYaw(this.ptr, yaw, f, z);
    }

    public final float getYaw() {
        return getYaw(this.ptr);
    }

    public final boolean isAllowsYawAndPitch() {
        return allowsYawAndPitch(this.ptr);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
