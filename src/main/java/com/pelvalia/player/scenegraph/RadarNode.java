/*
 * Draws a RadarRenderable at a fixed x,y offset and feeds it device rotation and location. The
 * node registers with the OrientationProvider in its constructor and unregisters in destroy. After
 * destroy the renderable reference is null, and both callbacks check for null before forwarding.
 */
package com.pelvalia.player.scenegraph;

import android.content.Context;
import android.location.Location;
import android.opengl.Matrix;

import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.core.scenegraph.drivers.ConstantDriver;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.player.rendering.renderable.RadarRenderable;
import com.pelvalia.sdk.location.LocationListener;
import com.pelvalia.util.OrientationProvider;
import com.pelvalia.util.RotationListener;

public class RadarNode extends JNINode implements LocationListener, RotationListener {

	private OrientationProvider locationSource;
	private ConstantDriver offsetDriver;
	private RadarRenderable radarRenderable;
	private static final String TAG = RadarNode.class.getSimpleName();

	public RadarNode(Context context, OrientationProvider orientationProvider,
			GenericShaderManager genericShaderManager, float x, float y,
			float maxDist, float surfaceSize, float pointSize) {
		
		offsetDriver = new ConstantDriver();

		float[] offsetTransform = new float[16];
		Matrix.setIdentityM(offsetTransform, 0);
		// Translates only in x and y; z stays 0.
		Matrix.translateM(offsetTransform, 0, x, y, 0);

		offsetDriver.setTransform(offsetTransform);

		setDrivers(new SceneDriver[] { offsetDriver });
		setLabel("radar");
		radarRenderable = new RadarRenderable(context, genericShaderManager);
		// The renderable's range is set from maxDist and surfaceSize before it is attached to the
		// node.
		radarRenderable.resize(maxDist, surfaceSize);
		radarRenderable.changePointSize(pointSize);
		setRenderable(radarRenderable);
		locationSource = orientationProvider;
		// Registration happens only after radarRenderable has been created.
		orientationProvider.addListener(this);
	}

	public RadarRenderable getRadarRenderable() {
		return radarRenderable;
	}

	@Override
	public void onRotationChanged(float[] matrix) {
		if (radarRenderable != null) {
			radarRenderable.updateDeviceRotation(matrix);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// After the base destroy, the node unregisters and the renderable is destroyed and set to
		// null, so late callbacks do nothing.
		locationSource.removeListener(this);
		radarRenderable.destroy();
		radarRenderable = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Null locations are ignored.
		if (location != null && radarRenderable != null) {
			radarRenderable.updateDeviceLocation(location);
		}
	}
}
