/*
 * Drives one POI node each frame: it rebuilds the node's transform and opacity from the POI's base
 * transform plus its active animation actions, and sends the result to a native object through the
 * handle from alloc(). The constructor resets the POI's animations. After that, the event methods
 * start or stop animations under fixed numeric indexes, and update() reads whatever those have
 * made active. destroy() and finalize() release native state through separate native calls.
 */
package com.pelvalia.player.scenegraph.drivers;

import android.opengl.Matrix;

import com.pelvalia.core.animation.AnimationAction;
import com.pelvalia.core.animation.AnimationType;
import com.pelvalia.core.animation.TransformState;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.data.POI;
import com.pelvalia.player.scenegraph.POINode;

public class LegacyPOIDriver implements SceneDriver {

	/**
	 * Handle returned by alloc(); it is passed to every native call of this instance.
	 */
	private long ptr;
	private POINode poiNode;
	private float[] translation = new float[16];
	private float[] rotation = new float[16];
	private float[] scale = new float[16];
	private TransformState transformationState;
	
	/**
	 * True only when at least one OPACITY action ran in the current update, so the node's opacity
	 * is left alone otherwise.
	 */
	private boolean opacityChanged = false;
	private float opacity = 1.0f;
	
	public LegacyPOIDriver(POINode poiNode) {
		this.ptr = alloc();
		this.poiNode = poiNode;
		this.poiNode.getPoi().animations.reset();

		transformationState = new TransformState();
	}

	public void destroy() {
		destroy(ptr);
	}
	
	@Override
	protected void finalize() {
		delete(ptr);
	}
	
	protected void update() {
		// All per-frame state is reset first, so each update starts from the POI's base transform
		// instead of building on the previous frame.
		transformationState.reset();
		opacity = 1.0f;
		opacityChanged = false;
		Matrix.setIdentityM(translation, 0);
		Matrix.setIdentityM(rotation, 0);
		Matrix.setIdentityM(scale, 0);
		POI poi = poiNode.getPoi();

		// With no base transform the state stays at its reset value, and only animation actions
		// change it.
		if (poi.transform != null ) {
			float[] p = poi.transform.translation;
			transformationState.translate(p[0], p[1], p[2]);
			
			// A zero angle skips the rotate call, so rotationAxis is not read in that case.
			if (poi.transform.angle != 0) {
				transformationState.rotate(poi.transform.angle, poi.transform.rotationAxis[0], poi.transform.rotationAxis[1], poi.transform.rotationAxis[2]);
			}
			transformationState.scale(poi.transform.scale[0], poi.transform.scale[1], poi.transform.scale[2]);
		}
			
		for (AnimationAction action : poi.animations.getActiveActions()) {
			if (action.getType() == AnimationType.OPACITY) {
				// Opacity actions multiply: two active actions with values 0.5 and 0.8 give 0.4.
				opacity *= action.getValue();
				opacityChanged = true;
			}
			else {
				// Every non-opacity action is applied to the shared state after the base
				// translate, rotate and scale.
				action.apply(transformationState);
			}
		}

		if (opacityChanged) {
			poiNode.setOpacity(opacity);
		}
		
		if (poi.animations.shouldDisable()) {
			// Nothing in this method re-enables the node once it has been disabled.
			poiNode.setEnabled(false);
		}
		
		setPOITransformation(ptr, transformationState.getTranslation(), transformationState.getRotation(), transformationState.getScale(), poi.alignMode);
	}

	public void onFocus() {
		// Index mapping used by the event methods: create 0, update 1, delete 2, focus 3 (stopped
		// on unfocus), click 4.
		poiNode.getPoi().animations.start(3);
	}
	
	public void onUnFocus() {
		poiNode.getPoi().animations.stop(3);
	}
	
	public void onClick() {
		poiNode.getPoi().animations.start(4);
	}
	
	public void onCreate() {
		poiNode.getPoi().animations.start(0);
	}

	public void onUpdate() {
		poiNode.getPoi().animations.start(1);
	}
	
	public void onDelete() {
		poiNode.getPoi().animations.start(2);
	}
	

	private final native long alloc(); 
	private final native void setPOITransformation(long ptr, float[] translation, float[] rotation, float[] scale, int alignMode);
	private final native void delete(long ptr); 
	private final native void destroy(long ptr); 
	
	
	
}
