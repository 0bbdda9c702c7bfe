package com.pelvalia.player.rendering.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.view.MotionEvent;

import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.player.R;

public class RadarRenderable implements Renderable {

    private static final String TAG = RadarRenderable.class.getSimpleName();

    private long ptr;

    public RadarRenderable(final Context context, final GenericShaderManager shaderManager) {
        final Bitmap radar = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_radar);
        final Bitmap pointSmall = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_spot);
        final Bitmap pointLarge = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_spot_focus);
        this.ptr = alloc(radar, pointSmall, pointLarge, shaderManager);
    }

    private native long alloc(Bitmap radar, Bitmap pointSmall, Bitmap pointLarge, GenericShaderManager shaderManager);

    private native void delete(long ptr);

    private native void setPointSize(long ptr, float scale);

    private native void setDeviceLocation(long ptr, double latitude, double longitude);

    private native void setPointLocation(long ptr, String id, double latitude, double longitude);

    private native void removeRadarPoint(long ptr, String id);

    private native void setSize(long ptr, float w, float h);

    private native void reset(long ptr);

    private native void setDeviceRotationMatrix(long ptr, float[] matrix);

    private native void setFocusedPoint(long ptr, String id);

    private native void setShowFocusedPoint(long ptr, boolean visible);

    /**
     * Time complexity is O(1).
     */
    @Override
    public boolean isTouchSupported() {
        return false;
    }

    @Override
    public void destroy() {
        if (this.ptr != 0) {
            delete(this.ptr);
            this.ptr = 0;
        }
    }

    @Override
    public boolean handleTouch(final MotionEvent event, final PickResult result) {
        return false;
    }

    /**
     * Change point size.
     *
     * @param pointSize new point size
     */
    public void changePointSize(final float pointSize) {
        setPointSize(this.ptr, pointSize);
    }

    /**
     * Change the size of this renderable.
     *
     * @param width  width
     * @param height height
     */
    public void resize(final float width, final float height) {
        setSize(this.ptr, width, height);
    }

    /**
     * Update device location
     *
     * @param location current device location
     */
    public void updateDeviceLocation(final Location location) {
        setDeviceLocation(this.ptr, location.getLatitude(), location.getLongitude());
    }

    /**
     * Remove the point from the radar
     *
     * @param id id of point to remove
     */
    public void removeLocation(final String id) {
        removeRadarPoint(this.ptr, id);
    }

    /**
     * Update location of a point
     *
     * @param id       id of point to update
     * @param location new location of the point
     */
    public void addLocation(final String id, final Location location) {
        setPointLocation(this.ptr, id, location.getLatitude(), location.getLongitude());
    }

    /**
     * Change the shown state of the currently focused point
     *
     * @param showFocusedPoint true to show the point, false to hide it
     */
    public void setHighlightVisible(final boolean showFocusedPoint) {
        setShowFocusedPoint(this.ptr, showFocusedPoint);
    }

    /**
     * Update device rotation matrix.
     *
     * @param matrix device rotation matrix
     */
    public void updateDeviceRotation(final float[] matrix) {
        setDeviceRotationMatrix(this.ptr, matrix);
    }

    /**
     * Focus a given point
     *
     * @param id focus point with the given id
     */
    public void highlight(final String id) {
        setFocusedPoint(this.ptr, id);
    }

    @Override
    public void reset() {
        reset(this.ptr);
    }

    @Override
    protected void finalize() {
        destroy();
    }
}
