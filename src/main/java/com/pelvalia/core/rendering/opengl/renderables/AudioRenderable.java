/*
 * Plays a POI's audio as a touchable scene object. The constructor builds a Player from the media
 * URL and the POI's loop setting. When controls are enabled, it decodes play and pause icons into
 * image renderables and adds a placeholder, then passes everything to the native alloc. Player
 * start and end callbacks post events carrying the POI through the SDK. A single-finger tap that
 * stays within 20 pixels on each axis toggles native play and pause; a drag or a second finger
 * cancels the toggle.
 */
package com.pelvalia.core.rendering.opengl.renderables;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.pelvalia.core.model.PlaybackListener;
import com.pelvalia.core.model.Player;
import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.data.POI;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.PlaybackEndedEvent;
import com.pelvalia.player.event.PlaybackStartedEvent;
import com.pelvalia.player.rendering.ImageTexture;
import com.pelvalia.player.rendering.Interactive;
import com.pelvalia.player.rendering.RenderableManager;
import com.pelvalia.util.Logger;

public class AudioRenderable implements PlaybackListener, Interactive {

    /* Constants */
    private static final String TAG = AudioRenderable.class.getSimpleName();

    /* Fields */
    private final long ptr;
    /**
     * Attached to every playback event posted.
     */
    private POI poi;
    private Player player;
    /**
     * Position of the last ACTION_DOWN, used by the 20-pixel tap test.
     */
    private float touchStartX;
    private float touchStartY;
    /**
     * Overwritten in the constructor with showPlaybackControls.
     */
    private boolean touchSupported = true;
    /**
     * True once the current gesture counts as a drag; reset on each ACTION_DOWN.
     */
    private boolean touchMoved = false;

    /* Constructors */
    public AudioRenderable(Context context, POI poi, String mediaUrl,
                           RenderableManager renderableManager, GenericShaderManager shaderManager) {
        this.poi = poi;
        // poi and poi.poiObject are dereferenced without checks, so both must be non-null.
        player = new Player(mediaUrl, poi.poiObject.loopPlayback);
        player.setPlayerListener(this);

        touchSupported = poi.poiObject.showPlaybackControls;

        // Create a play and pause button if the action is supposed to be enabled.
        Renderable playButton = null;
        Renderable pauseButton = null;
        Renderable space = null;
        // Without controls, all three renderables stay null and reach the native side as null.
        if (poi.poiObject.showPlaybackControls) {
            Bitmap playIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_audio_play);
            Bitmap pauseIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_audio_pause);
            playButton = RenderableManager.createImageRenderable(new ImageTexture(playIcon), shaderManager);
            pauseButton = RenderableManager.createImageRenderable(new ImageTexture(pauseIcon), shaderManager);
            space = renderableManager.createPlaceholder();
        }
        // The native side always receives touchSupported = true, while isTouchSupported() returns
        // the showPlaybackControls value.
        ptr = alloc(player, shaderManager, playButton, pauseButton, space, true, poi.poiObject.visible);
    }

    /* JNI methods */
    private native long alloc(Player player, GenericShaderManager shaderManager,
                              Renderable playButton, Renderable pauseButton, Renderable space, boolean touchSupported, boolean visible);

    private native boolean isPlaying(long ptr);

    private native void pause(long ptr);

    private native void play(long ptr);

    /* Public methods */

    @Override
    public void onPlaybackStarted() {
        // Posted through the SDK instance held by SdkHolder.
        SdkHolder.getSdk().post(new PlaybackStartedEvent(poi));
    }

    /**
     * Failures post no event.
     */
    @Override
    public void onPlaybackFailed() {
    }

    @Override
    public void onPlaybackEnded() {
        SdkHolder.getSdk().post(new PlaybackEndedEvent(poi));
    }

    @Override
    public void destroy() {
        player.close();
    }

    @Override
    public boolean handleTouch(MotionEvent event, PickResult result) {
        Logger.debug(TAG, "handleTouch");
        // A second pointer marks the gesture as moved, so the final ACTION_UP of that gesture does
        // not toggle playback.
        if (event.getPointerCount() > 1) {
            Logger.debug(TAG, "multiple fingers");
            touchMoved = true;
        } else {
            // ACTION_MASK strips the pointer-index bits so that only the action kind is compared.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    touchMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold applies per axis. Starting at (100,100), a move to (115,118)
                    // is still a tap, while (121,100) becomes a drag that lasts until the next
                    // ACTION_DOWN.
                    if (!touchMoved
                            && (Math.abs(event.getX() - touchStartX) > 20.0F
                            || Math.abs(event.getY() - touchStartY) > 20.0F)) {
                        touchMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!touchMoved) {
                        Logger.debug(TAG, "Action UP");
                        // The toggle follows the native playing state, not any Java-side flag.
                        if(isPlaying(ptr)) {
                            pause(ptr);
                        } else {
                            play(ptr);
                        }
                    }
                    break;
            }
        }
        // Returns false even when a tap toggled playback.
        return false;
    }

    @Override
    public boolean isTouchSupported() {
        return touchSupported;
    }

    @Override
    public void reset() {
    }

}
