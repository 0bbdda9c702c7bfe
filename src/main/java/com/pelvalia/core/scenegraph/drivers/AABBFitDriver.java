package com.pelvalia.core.scenegraph.drivers;

/**
 * Built only through the private constructor from a native pointer. finalize frees it.
 */
public final class AABBFitDriver implements SceneDriver {

    private final long ptr;

    private final native boolean allowsYawAndPitch(long j);

    private final native void delete(long j);

    private final native float[] getPanning(long j);

    private final native float getPitch(long j);

    private final native float getYaw(long j);

    private final native float getZoom(long j);

    private final native void setAllowsYawAndPitch(long j, boolean z);

    private final native void setPanning(long j, float f, float f2, float f3, float f4, boolean z);

    private final native void setPitch(long j, float f, float f2, boolean z);

    private final native void setYaw(long j, float f, float f2, boolean z);

    private final native void setZoom(long j, float f, float f2, boolean z);

    private final native void setVisible(long j, boolean z);

    private final native void setScale(long j, float f);

    private final native boolean isAnimating(long j);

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

    public final float getZoom2() {
        return getZoom(this.ptr);
    }

    /**
     * The other two pitch arguments are always 0 and false.
     */
    public final void setPitchSimple(float pitch) {
        setPitch2(pitch, 0.0f, false);
    }

    /**
     * The mask is 28 = 4 | 8 | 16, so z and yaw become 0 and pan becomes false. x and y always
     * pass through.
     */
    public final void setPanningXY(float x, float y) {
        setPanning(this, x, y, 0.0f, 0.0f, false, 28, null);
    }

    public final void setPanning2(float x, float y, float z, float yaw, boolean pan) {
        setPanning(this.ptr, x, y, z, yaw, pan);
    }

    // Applies defaults to the arguments whose bits are set in the mask
    public static void setPanning(AABBFitDriver aABBFitDriver, float f, float f2, float f3, float f4, boolean z, int i, Object obj) {
        // A non-null last argument always throws. setPanningXY passes null.
        if (obj != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPanning");
        }
        // Bit 4 sets f3 to 0, bit 8 sets f4 to 0 and bit 16 sets z to false. Bits 1 and 2 are not
        // checked, so f and f2 are always used.
        aABBFitDriver.setPanning2(f, f2, (i & 4) != 0 ? 0.0f : f3, (i & 8) != 0 ? 0.0f : f4, (i & 16) != 0 ? false : z);
    }

    public final void setZoom2(float f, float z, boolean f2) {
        setZoom(this.ptr, f, z, f2);
    }

    public final void setAllowsYawAndPitch2(boolean z) {
        setAllowsYawAndPitch(this.ptr, z);
    }

    public final void setPitch2(float f, float z, boolean f2) {
        setPitch(this.ptr, f, z, f2);
    }

    public final float[] getPanning2() {
        return getPanning(this.ptr);
    }

    public final float getPitch2() {
        return getPitch(this.ptr);
    }

    public final void setYaw2(float yaw, float f, boolean z) {
        setYaw(this.ptr, yaw, f, z);
    }

    public final float getYaw2() {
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
