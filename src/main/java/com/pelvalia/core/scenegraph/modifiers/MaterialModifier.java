package com.pelvalia.core.scenegraph.modifiers;

import com.pelvalia.core.model.Texturable;
import com.pelvalia.core.rendering.opengl.VideoTexture;
import com.pelvalia.player.rendering.ModelReadyListener;

/**
 * Controls a native material identified by a material id. Colours, opacity, shininess, blending
 * and lighting are forwarded directly, while the texture is also kept in a Java field.
 * onModelReady installs a new texture, and resetVideoTexture and releaseTexture act on the stored
 * one only when it is a VideoTexture. Other kinds of texture are passed along but never reset or
 * destroyed here.
 */
public final class MaterialModifier implements SceneModifier, ModelReadyListener {

    private final native long alloc(String materialId);

    private final native void delete(long ptr);

    private final native void setAmbientColor(long ptr, float r, float g, float b, float a);

    private final native void setDiffuseColor(long ptr, float r, float g, float b, float a);

    private final native void setOpacity(long ptr, float opacity);

    private final native void setShininess(long ptr, float shininess);

    private final native void setSpecularColor(long ptr, float r, float g, float b, float a);

    private final native void setTexture(long ptr, Texturable texture);

    private final native void setUseBlending(long ptr, boolean useBlending);

    private final native void setUseLighting(long ptr, boolean useLighting);

    /**
     * Null until the first onModelReady; the instanceof checks treat null as not a video texture,
     * so the reset and release methods do nothing before then.
     */
    private Texturable texture;

    public final void resetVideoTexture() {
        // Resets the current texture if it is a video texture.
        Texturable texture = this.texture;
        if (texture instanceof VideoTexture) {
            ((VideoTexture) texture).reset();
        }
    }

    private final long ptr;

    public final void setShininess(float shininess) {
        setShininess(this.ptr, shininess);
    }

    public final void setDiffuseColor(float r, float g, float b, float a) {
        setDiffuseColor(this.ptr, r, g, b, a);
    }

    @Override
    public final void onModelReady(Texturable texture) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(texture, "texture");
        // Releases the previous texture if it is a video texture.
        Texturable previous = this.texture;
        if (previous instanceof VideoTexture) {
            ((VideoTexture) previous).destroy();
        }
        this.texture = texture;
        setTexture(this.ptr, texture);
    }

    public final void setUseBlending(boolean useBlending) {
        this.setUseBlending(this.ptr, useBlending);
    }

    public final void releaseTexture() {
        // Releases the current texture if it is a video texture.
        Texturable texture = this.texture;
        if (texture instanceof VideoTexture) {
            ((VideoTexture) texture).destroy();
        }
    }

    public final void setOpacity(float opacity) {
        setOpacity(this.ptr, opacity);
    }

    public final void setAmbientColor(float r, float g, float b, float a) {
        setAmbientColor(this.ptr, r, g, b, a);
    }

    public final void setUseLighting(boolean useLighting) {
        setUseLighting(this.ptr, useLighting);
    }

    public final void setSpecularColor(float r, float g, float b, float a) {
        setSpecularColor(this.ptr, r, g, b, a);
    }

    @Override
    protected final void finalize() {
        delete(this.ptr);
    }


    /**
     * materialId must be non-null. It goes to the native allocator, which creates the handle that
     * every other method uses.
     */
    public MaterialModifier(String materialId) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(materialId, "materialId");
        this.ptr = alloc(materialId);
    }

}
