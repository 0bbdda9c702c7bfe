package com.pelvalia.core.scenegraph.drivers;

public final class GeoDriver implements SceneDriver {

    private final native long alloc();

    private final native void delete(long j);

    private final native void setDeviceLocation(long j, double d, double d2, float f);

    private final native void setLocation(long j, double d, double d2, float f);

    /**
     * Allocated during construction and freed in finalize.
     */
    private final long ptr = alloc();

    /**
     * Latitude and longitude go to native code unchanged, with no range check here.
     */
    public final void setLocation2(double latitude, double longitude, float f) {
        setLocation(this.ptr, latitude, longitude, f);
    }

    public final void setDeviceLocation2(double latitude, double longitude, float f) {
        setDeviceLocation(this.ptr, latitude, longitude, f);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
