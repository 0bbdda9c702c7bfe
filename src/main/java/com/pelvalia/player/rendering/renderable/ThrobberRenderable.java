/*
 * Native spinner renderable built from a drawable bitmap. The constructor wraps the bitmap in a
 * temporary texture renderable, passes it with an aspect ratio to native alloc and keeps only the
 * returned handle. destroy and finalize release that handle, and reset forwards to native code.
 */
package com.pelvalia.player.rendering.renderable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.player.R;
import com.pelvalia.player.rendering.ImageTexture;
import com.pelvalia.player.rendering.RenderableManager;

public class ThrobberRenderable implements Renderable {

    private long ptr;

    public ThrobberRenderable(final Context context, final GenericShaderManager shaderManager) {
        // Defaults to the bundled spinner drawable at a square 1:1 aspect ratio.
        this(context, R.drawable.layar_spinner, 1f, shaderManager);
    }

    public ThrobberRenderable(final Context context, final int drawable, final float ar, final GenericShaderManager shaderManager) {
        final Bitmap image = BitmapFactory.decodeResource(context.getResources(), drawable);

        final Renderable r = RenderableManager.createTextureRenderable(new ImageTexture(image), shaderManager, true);
        this.ptr = alloc(r, ar);
        // The temporary texture renderable is destroyed as soon as alloc returns.
        r.destroy();
    }

    private native long alloc(Renderable renderable, float aspectRatio);

    private native void delete(long ptr);

    private native void reset(long ptr);

    /**
     * Time complexity is O(1).
     */
    @Override
    public boolean isTouchSupported() {
        return false;
    }

    @Override
    public void destroy() {
        delete(this.ptr);
        // Zeroing the handle makes finalize skip its own delete after an explicit destroy.
        this.ptr = 0;
    }

    @Override
    protected void finalize() {
        if (this.ptr != 0) {
            delete(this.ptr);
        }
    }

    @Override
    public boolean handleTouch(final MotionEvent event, final PickResult result) {
        return false;
    }

    @Override
    public void reset() {
        reset(this.ptr);
    }
}
