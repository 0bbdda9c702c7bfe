/*
 * Defines the scene node for one POI. It has a LegacyPOIDriver, seven fixed modifiers, and one
 * MaterialModifier for each material override. It starts with the RenderableManager's placeholder
 * and asks the manager for real content the first time it becomes visible. The manager answers
 * through handleRenderableEvent, with slot 0 for the main renderable and slot 1 for the fallback.
 * updatePoi merges a newer version of the same POI and reloads content only when content-related
 * fields change. focus and unfocus switch between the fallback and the main renderable. Once
 * destroy has run, updates are refused.
 */
package com.pelvalia.player.scenegraph;

import android.graphics.Color;

import com.pelvalia.core.animation.AnimationAction;
import com.pelvalia.core.media.MediaType;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.scenegraph.drivers.SceneDriver;
import com.pelvalia.core.scenegraph.modifiers.AABBFitModifier;
import com.pelvalia.core.scenegraph.modifiers.BrightnessModifier;
import com.pelvalia.core.scenegraph.modifiers.FocusableModifier;
import com.pelvalia.core.scenegraph.modifiers.MaterialModifier;
import com.pelvalia.core.scenegraph.modifiers.OpacityModifier;
import com.pelvalia.core.scenegraph.modifiers.PickableModifier;
import com.pelvalia.core.scenegraph.modifiers.RelativeRotationModifier;
import com.pelvalia.core.scenegraph.modifiers.SceneModifier;
import com.pelvalia.core.scenegraph.modifiers.SizeModifier;
import com.pelvalia.data.AnchorType;
import com.pelvalia.data.Material;
import com.pelvalia.data.MaterialList;
import com.pelvalia.data.POI;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.LayerLoadedEvent;
import com.pelvalia.player.rendering.RenderableManager;
import com.pelvalia.player.rendering.RenderableSlots;
import com.pelvalia.player.scenegraph.drivers.LegacyPOIDriver;
import com.pelvalia.util.Logger;

import java.util.List;

public class POINode extends JNINode implements RenderableSlots {

	private static final String TAG = POINode.class.getSimpleName();
	private AABBFitModifier aabbFitModifier;
	private BrightnessModifier brightnessModifier;
	/**
	 * Set by destroy; while it is true, updatePoi returns false without changing anything.
	 */
	private boolean destroyed;
	private FocusableModifier focusableModifier;
	/**
	 * Set by loadRenderable; visibilityChanged requests a load only while this is false.
	 */
	private boolean loaded;
	/**
	 * Never null after the constructor; rebuildModifiers and destroy iterate it.
	 */
	private MaterialModifier[] materialModifiers;
	private OpacityModifier opacityModifier;
	private PickableModifier pickableModifier;
	private POI poi;
	private LegacyPOIDriver poiDriver;
	private RelativeRotationModifier rotationModifier;
	/**
	 * The main renderable, which unfocus restores; fallbackRenderable is shown instead while
	 * focused.
	 */
	private Renderable renderable;
	private RenderableManager renderableManager;
	private SizeModifier sizeModifier;
	private Renderable fallbackRenderable;

	public POINode(POI poi, RenderableManager renderableManager) {
		Logger.debug(TAG, "POINode(): " + poi.id);

		this.poi = poi;
		this.renderableManager = renderableManager;
		poiDriver = new LegacyPOIDriver(this);
		sizeModifier = new SizeModifier();
		rotationModifier = new RelativeRotationModifier();
		pickableModifier = new PickableModifier();
		focusableModifier = new FocusableModifier();
		brightnessModifier = new BrightnessModifier();
		opacityModifier = new OpacityModifier();
		// Without a poiObject, fitting defaults to enabled.
		aabbFitModifier = new AABBFitModifier(poi.poiObject != null ? poi.poiObject.fitInPopoutMode : true);

		// materialModifiers must exist before rebuildModifiers runs below.
		if (poi.poiObject != null && poi.poiObject.override != null) {
			applyMaterials(poi.poiObject.override);
		} else {
			materialModifiers = new MaterialModifier[0];
		}
		
		if (poi.poiObject != null) {
			sizeModifier.setSize(poi.poiObject.size);
			pickableModifier.setPickable(poi.poiObject.pickable);
		}
		
		if (poi.transform != null) {
			rotationModifier.setRelativeRotation(poi.transform.relative);
		}

		setDrivers(new SceneDriver[] { poiDriver });
		setLabel("poi:" + poi.id);

		rebuildModifiers();

		// The placeholder goes through this class's setRenderable, so the contentKind size rules
		// apply from the start.
		setRenderable(renderableManager.getPlaceholderRenderable());

	}

	private void applyMaterials(MaterialList materialList) {
		// Textures held by the old modifiers are released before the array is replaced, which
		// matters when updatePoi reapplies materials.
		if (this.materialModifiers != null) {
			for (MaterialModifier materialModifier : materialModifiers) {
				materialModifier.releaseTexture();
			}
		}
		
		int length = 0;
		// A null list produces an empty modifier array.
		if (materialList != null) {
			length = materialList.materials.size();
		}
		this.materialModifiers = new MaterialModifier[length];
		
		for (int i = 0; i < length; i++) {
			Material material = materialList.materials.get(i);
			
			MaterialModifier materialModifier = new MaterialModifier(material.materialId);
			
			if (material.texture != null) {
				// The new modifier is passed as the target of the texture load.
				this.renderableManager.loadTexture(
						material.texture.url, 
						MediaType.fromMimeType(material.texture.contentType), 
						materialModifier, 
						material.texture.width, 
						material.texture.height, 
						material.texture.scale);
			}
			
			if (material.diffuseColor != null) {
				try {
					// An unparseable string makes Color.parseColor throw IllegalArgumentException;
					// the error is logged and only this color stays unset. Each channel is scaled
					// to 0–1: "#80FF0000" gives r=1.0, g=0, b=0, a=128/255≈0.502.
					int diffuseColor = Color.parseColor(material.diffuseColor);
					materialModifier.setDiffuseColor(Color.red(diffuseColor) / 255.0f, Color.green(diffuseColor) / 255.0f, Color.blue(diffuseColor) / 255.0f, Color.alpha(diffuseColor) / 255.0f);
				} catch (IllegalArgumentException e) {
					Logger.error(TAG, "Failed to parse color", e);
				}
			}
			
			if (material.ambientColor != null) {
				try {
					int ambientColor = Color.parseColor(material.ambientColor);
					materialModifier.setAmbientColor(Color.red(ambientColor) / 255.0f, Color.green(ambientColor) / 255.0f, Color.blue(ambientColor) / 255.0f, Color.alpha(ambientColor) / 255.0f);
				} catch (IllegalArgumentException e) {
					Logger.error(TAG, "Failed to parse color", e);
				}
			}
			
			if (material.specularColor != null) {
				try {
					int specularColor = Color.parseColor(material.specularColor);
					materialModifier.setSpecularColor(Color.red(specularColor) / 255.0f, Color.green(specularColor) / 255.0f, Color.blue(specularColor) / 255.0f, Color.alpha(specularColor) / 255.0f);
				} catch (IllegalArgumentException e) {
					Logger.error(TAG, "Failed to parse color", e);
				}
			}
			
			if (material.opacity != null) {
				materialModifier.setOpacity(material.opacity);
			}
			
			if (material.shininess != null) {
				materialModifier.setShininess(material.shininess);
			}
			
			if (material.useBlending != null) {
				materialModifier.setUseBlending(material.useBlending);
			}
			
			if (material.useLighting != null) {
				materialModifier.setUseLighting(material.useLighting);
			}

			materialModifiers[i] = materialModifier;
		}
		
	}

	private void rebuildModifiers() {
		// Indexes 0–6 are fixed and materials follow from index 7. For example, 2 materials give
		// length 9, with materials at indexes 7 and 8.
		SceneModifier array[] = new SceneModifier[7 + materialModifiers.length];
		array[0] = sizeModifier;
		array[1] = rotationModifier;
		array[2] = brightnessModifier;
		array[3] = pickableModifier;
		array[4] = focusableModifier;
		array[5] = opacityModifier;
		array[6] = aabbFitModifier;
		for (int i = 0; i < materialModifiers.length; i++) {
			array[i + 7] = materialModifiers[i];
		}
		
		setModifiers(array);
	}

	public POI getPoi() {
		return poi;
	}

	public void setBrightness(float brightness) {
		brightnessModifier.setBrightness(brightness);
	}

	@Override
	public void handleRenderableEvent(int slot, Renderable renderable) {
		// Any slot other than 0 or 1 is ignored.
		switch (slot) {
		case 0:
			setRenderable(renderable);
			break;

		case 1:
			setFallbackRenderable(renderable);
			break;

		default:
			break;
		}
	}

	public void setFallbackRenderable(Renderable renderable) {
		fallbackRenderable = renderable;
	}

	public void setAabbFitEnabled(boolean enabled) {
		// Fitting needs both the caller's flag and the POI's fitInPopoutMode; without a poiObject,
		// only the flag counts.
		boolean fit;
		if (poi.poiObject != null) {
			fit = enabled && poi.poiObject.fitInPopoutMode;
		} else {
			fit = enabled;
		}

		aabbFitModifier.setFit(fit);
	}

	public boolean updatePoi(POI updatedPoi, boolean forceUpdate) {
		boolean updated = false;

		// An update is accepted only if the node is not destroyed and the anchors are equal, or
		// both anchors are geolocations even if their coordinates differ. Otherwise it returns
		// false.
		if (!destroyed && (poi.anchor.equals(updatedPoi.anchor) || (poi.anchor.getType() == AnchorType.GEOLOCATION && updatedPoi.anchor
				.getType() == AnchorType.GEOLOCATION))) {

			// A mismatched id is logged and the method returns false.
			if (!poi.id.equals(updatedPoi.id)) {
				Logger.error(TAG,
						"Attempting to update POINode with mismatching POI id!");
			} else {
				if (updatedPoi.poiObject != null) {
					sizeModifier.setSize(updatedPoi.poiObject.size);
					pickableModifier.setPickable(updatedPoi.poiObject.pickable);
				}

				if (updatedPoi.transform != null) {
					rotationModifier.setRelativeRotation(updatedPoi.transform.relative);
				}

				// Active actions from getActions(1) are applied using both the old and new POI
				// before the animation state is copied over.
				List runAtBeginning = updatedPoi.animations.getActions(1);

				for (AnimationAction animationAction : (List<AnimationAction>) runAtBeginning) {
					if (animationAction.isActive()) {
						animationAction.apply(poi, updatedPoi);
					}
				}

				// The new POI takes over the old POI's animation state.
				updatedPoi.animations.copyStateFrom(poi.animations);

				boolean needsRendererUpdate = false;
				// A reload is triggered by a changed contentKind, by iconUrl or poiObject becoming
				// null or non-null, or by a changed url or reducedUrl. A new iconUrl value alone
				// does not trigger one.
				if (poi.contentKind != updatedPoi.contentKind) {
					needsRendererUpdate = true;
				}
				if (poi.iconUrl == null && updatedPoi.iconUrl != null
						|| poi.iconUrl != null && updatedPoi.iconUrl == null) {
					needsRendererUpdate = true;
				}
				if (poi.poiObject == null && updatedPoi.poiObject != null
						|| poi.poiObject != null && updatedPoi.poiObject == null) {
					needsRendererUpdate = true;
				}
				if (poi.poiObject != null && updatedPoi.poiObject != null) {
					// For example, url null→"x" reloads and "x"→null reloads because equals(null)
					// is false, but null→null does not.
					if (poi.poiObject.url == null && updatedPoi.poiObject.url != null
							|| poi.poiObject.url != null
									&& !poi.poiObject.url.equals(updatedPoi.poiObject.url)) {
						needsRendererUpdate = true;
					}
					if (poi.poiObject.reducedUrl == null && updatedPoi.poiObject.reducedUrl != null
							|| poi.poiObject.reducedUrl != null
									&& !poi.poiObject.reducedUrl.equals(updatedPoi.poiObject.reducedUrl)) {
						needsRendererUpdate = true;
					}
				}
				// Materials are rebuilt when the old override is replaced or removed (removal
				// gives an empty array), or when one is added to an existing poiObject. Nothing is
				// rebuilt if the old POI had no poiObject.
				if (poi.poiObject != null && poi.poiObject.override != null && updatedPoi.poiObject != null && !poi.poiObject.override.equals(updatedPoi.poiObject.override) 
						|| poi.poiObject != null && poi.poiObject.override == null && updatedPoi.poiObject != null && updatedPoi.poiObject.override != null) {
					applyMaterials(updatedPoi.poiObject.override);
					rebuildModifiers();
				}

				// Assigned before loadRenderable, so loading this node works from the updated
				// POI.
				poi = updatedPoi;
				
				if (needsRendererUpdate) {
					Logger.debug(TAG, "need update - reset renderables");
					loadRenderable();
				}

				poi = updatedPoi;
				// onUpdate runs only after poi already holds the updated POI.
				poiDriver.onUpdate();

				updated = true;
			}
		}

		return updated;
	}

	public void loadRenderable() {
		Logger.debug(TAG, "loadRenderable(): " + poi.id);
		renderableManager.loadRenderable(this);
		// loaded is set right after the request, whatever its outcome, so later visibility changes
		// do not repeat it.
		loaded = true;
	}

	public void setOpacity(float opacity) {
		opacityModifier.setOpacity(opacity);
	}

	public void click() {
		poiDriver.onClick();
	}

	public void focus() {
		poiDriver.onFocus();
		if (fallbackRenderable != null) {
			// Calls the base setRenderable directly, so the main renderable field stays unchanged
			// and no load event fires.
			super.setRenderable(fallbackRenderable);
		}
	}

	@Override
	public void destroy() {
		// Set first, so any later updatePoi is refused.
		destroyed = true;
		poiDriver.destroy();
		renderable = null;
		fallbackRenderable = null;
		for (final MaterialModifier materialModifier : materialModifiers) {
			materialModifier.releaseTexture();
		}
		
		super.destroy();
	}

	public void unfocus() {
		poiDriver.onUnFocus();

		// Restores the main renderable through the base method, again without running the size
		// rules or firing load events.
		super.setRenderable(this.renderable);
	}

	@Override
	public void resetRenderables() {
		if (this.fallbackRenderable != null) {
			this.fallbackRenderable.reset();
		}

		if (this.renderable != null) {
			this.renderable.reset();
		}
		
		if (this.materialModifiers != null) {
			for (final MaterialModifier materialModifier : materialModifiers) {
				materialModifier.resetVideoTexture();
			}
		}
	}

	@Override
	public void setRenderable(
			Renderable renderable) {
		Logger.debug(TAG, "setRenderable(): " + poi.id + " => " + renderable);
		super.setRenderable(renderable);
		this.renderable = renderable;

		// contentKind 1 fixes the size at 36 and contentKind 3 disables the size modifier; this is
		// rechecked on every renderable change.
		if (poi.contentKind == 1) {
			sizeModifier.setSize(36F);
		}
		if (poi.contentKind == 3) {
			sizeModifier.setEnabled(false);
		}

		boolean rendered = renderableManager.isLoadedRenderable(renderable);

		// onCreate and LayerLoadedEvent fire each time a loaded renderable is set, not just the
		// first time.
		if (rendered) {
			poiDriver.onCreate();
			SdkHolder.getSdk().post(new LayerLoadedEvent(poi));
		}
	}

	@Override
	public void visibilityChanged(boolean visible) {
		// Content is loaded lazily, on the first time the node becomes visible.
		if (visible && !loaded) {
			loadRenderable();
		}
	}
}
