/*
 * Forwards two geographic positions to a native driver: a location and the device location, each
 * given as latitude, longitude and altitude. The driver is allocated per instance and freed in
 * finalize.
 */
package com.pelvalia.core.scenegraph.drivers;

public final class GeoDriver implements SceneDriver {

    private final native long alloc();

    private final native void delete(long ptr);

    private final native void setDeviceLocation(long ptr, double latitude, double longitude, float altitude);

    private final native void setLocation(long ptr, double latitude, double longitude, float altitude);

    /**
     * Allocated when the object is constructed, and both setters rely on it.
     */
    private final long ptr = alloc();

    public final void setLocation(double latitude, double longitude, float altitude) {
        setLocation(this.ptr, latitude, longitude, altitude);
    }

    public final void setDeviceLocation(double latitude, double longitude, float altitude) {
        setDeviceLocation(this.ptr, latitude, longitude, altitude);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }
}
