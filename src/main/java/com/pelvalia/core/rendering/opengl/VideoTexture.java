/*
 * Feeds a Player's video frames into an OpenGL texture that a native object draws. initialize()
 * wraps the GL texture id in a SurfaceTexture and a Surface and hands the Surface to the player as
 * its output. Each update() latches the newest frame, combines its transform with a vertical flip,
 * and sends the result to the native side. As the player's size listener, the texture forwards
 * video dimensions, halving the width for split alpha. reset() releases the surfaces so that
 * initialize() can build new ones; destroy() closes the player and the native state.
 */
package com.pelvalia.core.rendering.opengl;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.Matrix;
import android.view.Surface;

import com.pelvalia.core.model.Player;
import com.pelvalia.core.model.Texturable;
import com.pelvalia.util.DeviceFlags;
import com.pelvalia.util.Logger;

@TargetApi(14)
public class VideoTexture implements MediaPlayer.OnVideoSizeChangedListener, Texturable {

    /* Constants */
    private static final String TAG = VideoTexture.class.getSimpleName();

    /* Fields */
    private final long ptr;
    private Player player;
    private boolean splitAlpha;
    private boolean prepared;
    private boolean playing;
    private boolean finished;
    private boolean failed;
    /**
     * Built once in the constructor and reused on every update().
     */
    private float[] flipMatrix = new float[16];
    /**
     * Filled from the SurfaceTexture on each update().
     */
    private float[] transformMatrix = new float[16];
    /**
     * The product of the two matrices above, sent to the native side.
     */
    private float[] textureMatrix = new float[16];
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean visible = false;

    // Constructors /////////////////////////////

    public VideoTexture(String url, boolean loop, boolean splitAlpha) {
        this(new Player(url, loop), splitAlpha);
    }

    public VideoTexture(Player player, boolean splitAlpha) {
        this.player = player;
        // The Player stores this listener and attaches it when open() creates the MediaPlayer.
        this.player.setOnVideoSizeChangedListener(this);
        // splitAlpha goes only to the native alloc; the Java field read by hasSplitAlpha and
        // onVideoSizeChanged stays false until setSplitAlpha is called.
        this.ptr = alloc(player, splitAlpha);
        // The steps are identity, a translate by +1 in y, then a scale of y by -1. A point's y
        // becomes 1 - y, so 0 maps to 1 and 1 maps to 0.
        Matrix.setIdentityM(flipMatrix, 0);
        Matrix.translateM(flipMatrix, 0, 0, 1, 0);
        Matrix.scaleM(flipMatrix, 0, 1, -1, 1);

    }

    // JNI methods  /////////////////////////////

    private native long alloc(Player player, boolean splitAlpha);

    private native void delete(long ptr);

    private native void destroy(long ptr);

    private native void play(long ptr);

    private native void reset(long ptr);

    private native void setSize(long ptr, int width, int height);

    private native void setSplitAlpha(long ptr, boolean splitAlpha);

    private native void setTextureMatrix(long handle, float[] textureMatrix);

    // Public methods   /////////////////////////

    public void destroy() {
        // Closes the player before tearing down the native state; the native memory itself is
        // freed in finalize().
        player.close();
        destroy(ptr);
    }

    @Override
    protected void finalize() {
        delete(ptr);
    }

    public boolean hasSplitAlpha() {
        return splitAlpha;
    }

    // Protected methods   //////////////////////

    protected void initialize(int textureId) {
        Logger.debug(TAG, "initialize(" + textureId + ")");

        // On devices with isOrangeOrBlackBerry set, no surface is made, so the player has no
        // output and update() does nothing.
        if (!DeviceFlags.isOrangeOrBlackBerry) {
            surfaceTexture = new SurfaceTexture(textureId);
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (splitAlpha) {
            // Split-alpha video uses half of the frame width.
            width = width / 2;
        }
        // For example, a 1280x720 split-alpha frame is reported as 640x720.
        setSize(ptr, width, height);
    }

    public void play() {
        play(ptr);
    }

    public void reset() {
        // The Surface is released before its SurfaceTexture, and both are nulled so that update()
        // skips until initialize() runs again.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        reset(ptr);
    }

    public void setSplitAlpha(boolean splitAlpha) {
        this.splitAlpha = splitAlpha;
        setSplitAlpha(ptr, splitAlpha);
    }

    protected void update() {
        if (!DeviceFlags.isOrangeOrBlackBerry && surfaceTexture != null) {
            // As SurfaceTexture requires, this must run on the thread whose GL context owns the
            // texture passed to initialize().
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);
            // textureMatrix = transform x flip, so the flip is applied to coordinates first and
            // the SurfaceTexture transform second.
            Matrix.multiplyMM(textureMatrix, 0, transformMatrix, 0, flipMatrix, 0);
            setTextureMatrix(ptr, textureMatrix);
        }
    }
}
