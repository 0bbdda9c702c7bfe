/*
 * Shows a POI's video in the scene. A tap either starts inline playback or opens VideoActivity
 * fullscreen at the current position. The constructor reads the POI's media settings, falling back
 * to defaults, then builds a Player, a VideoTexture, an optional play button and placeholders, and
 * hands them to the native alloc. Player callbacks set the playing and failed flags that
 * handleTouch uses to pick an action, and post inline, fullscreen, start and end events. Slot 1 of
 * RenderableSlots supplies the preview renderable.
 */
package com.pelvalia.core.rendering.opengl.renderables;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;

import com.pelvalia.VideoActivity;
import com.pelvalia.core.model.PlaybackListener;
import com.pelvalia.core.model.Player;
import com.pelvalia.core.rendering.PickResult;
import com.pelvalia.core.rendering.Renderable;
import com.pelvalia.core.rendering.opengl.VideoTexture;
import com.pelvalia.core.rendering.opengl.shaders.GenericShaderManager;
import com.pelvalia.data.POI;
import com.pelvalia.player.R;
import com.pelvalia.player.SdkHolder;
import com.pelvalia.player.event.FullscreenEvent;
import com.pelvalia.player.event.InlineEvent;
import com.pelvalia.player.event.PlaybackEndedEvent;
import com.pelvalia.player.event.PlaybackStartedEvent;
import com.pelvalia.player.rendering.ImageTexture;
import com.pelvalia.player.rendering.Interactive;
import com.pelvalia.player.rendering.RenderableManager;
import com.pelvalia.player.rendering.RenderableSlots;
import com.pelvalia.util.Logger;

public class VideoRenderable implements PlaybackListener, Interactive, RenderableSlots {

    /* Constants */
    private static final String TAG = VideoRenderable.class.getSimpleName();

    /* Fields */
    private final long ptr;
    private Player player;
    private VideoTexture texture;
    private POI poi;
    private String videoUrl;
    private Context context;
    /**
     * Set by Player callbacks; on a tap it decides between starting inline playback and going
     * fullscreen.
     */
    private boolean playing;
    private boolean ended;
    /**
     * Once set by onPlaybackFailed it stays set, so later taps take the fullscreen branch.
     */
    private boolean failed;
    private float touchStartX;
    private float touchStartY;
    /**
     * Defaults to true and is replaced by showPlaybackControls; it gates both the play button and
     * tap-to-play.
     */
    private boolean hasPreview = true;
    /**
     * Defaults to true and is replaced by allowFullscreenPlayback.
     */
    private boolean fullscreenEnabled = true;
    private boolean touchMoved = false;
    /**
     * Ensures the InlineEvent on the first start is posted only once.
     */
    private boolean firstPlayPending = true;
    /**
     * Set when going fullscreen while playing; the next start posts a FullscreenEvent with true
     * and clears the flag.
     */
    private boolean resumeAfterFullscreen;

    /* Constructors */
    public VideoRenderable(Context context, POI poi, String videoUrl, RenderableManager renderableManager,
            GenericShaderManager shaderManager) {
        // The poi or its media settings may be missing; defaults are used then.
        boolean manualPlayback = true;
        boolean looping = false;
        boolean visible = true;
        if (poi != null && poi.poiObject != null) {
            looping = poi.poiObject.loopPlayback;
            // Manual playback is the inverse of autoPlayback, and it stays true when no settings
            // exist.
            manualPlayback = !poi.poiObject.autoPlayback;
            visible = poi.poiObject.visible;
            hasPreview = poi.poiObject.showPlaybackControls;
            fullscreenEnabled = poi.poiObject.allowFullscreenPlayback;
        }
        // The Player is built before the texture because VideoTexture registers itself as the
        // player's size listener.
        player = new Player(videoUrl, looping);
        player.setPlayerListener(this);
        texture = new VideoTexture(player, true);
        
        // context must be non-null; the icon is decoded even when no button is built.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.layar_video_play);
        Renderable button = null;
        if (hasPreview) {
            button = RenderableManager.createImageRenderable(new ImageTexture(icon), shaderManager);
        }
        // The same button serves as both play and pause renderable. Placeholders for space and
        // spinner are created only for manual playback; with autoPlayback both are null.
        ptr = alloc(player, texture, shaderManager, button, button,
                manualPlayback ? renderableManager.createPlaceholder() : null,
                manualPlayback ? renderableManager.createPlaceholder() : null, visible);
        
        this.context = context;
        // poi may be null here, and it is then passed unchanged into every posted event.
        this.poi = poi;
        this.videoUrl = videoUrl;
    }

    /* JNI methods */
    private native long alloc(Player player, VideoTexture texture, GenericShaderManager shaderManager, 
            Renderable playButton, Renderable pauseButton, Renderable space, Renderable spinner, boolean visible);

    private native void delete(long ptr);

    private native void setPreviewRenderable(long ptr, Renderable preview);

    /* Public methods */

    @Override
    public void onPlaybackStarted() {
        ended = false;
        playing = true;
        // InlineEvent with true goes out on the first start only, once per instance.
        if (firstPlayPending) {
            SdkHolder.getSdk().post(new InlineEvent(poi, videoUrl, true));
            firstPlayPending = false;
        }
        if (resumeAfterFullscreen) {
            SdkHolder.getSdk().post(new FullscreenEvent(poi, videoUrl, true));
            resumeAfterFullscreen = false;
        }
        SdkHolder.getSdk().post(new PlaybackStartedEvent(poi));
    }

    @Override
    public void handleRenderableEvent(int slot, Renderable renderable) {
        // Only slot 1 is used, as the preview; other slots are ignored.
        if (slot == 1) {
            setPreviewRenderable(ptr, renderable);
        }
    }

    public void setSplitAlpha(boolean splitAlpha) {
        // Sets both the texture's Java flag and the native state; the Java flag controls width
        // halving and blocks the fullscreen switch.
        texture.setSplitAlpha(splitAlpha);
    }

    @Override
    public void onPlaybackFailed() {
        // No event is posted for failures.
        playing = false;
        failed = true;
    }

    @Override
    public void onPlaybackEnded() {
        playing = false;
        ended = true;
        SdkHolder.getSdk().post(new PlaybackEndedEvent(poi));
    }

    @Override
    public void destroy() {
        // texture.destroy() calls close() on the same Player again, which then finds no
        // MediaPlayer and does nothing.
        player.close();
        texture.destroy();
    }

    @Override
    protected void finalize() {
        // Frees the native object allocated in the constructor.
        delete(ptr);
    }

    @Override
    public boolean handleTouch(MotionEvent event, PickResult result) {
        boolean handled = false;
        Logger.debug(TAG, "handleTouch");
        // As in AudioRenderable, a second finger or a move of more than 20 pixels on either axis
        // turns the gesture into a drag.
        if (event.getPointerCount() > 1) {
            Logger.debug(TAG, "multiple fingers");
            touchMoved = true;
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    touchMoved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!touchMoved
                            && (Math.abs(event.getX() - touchStartX) > 20.0F
                            || Math.abs(event.getY() - touchStartY) > 20.0F)) {
                        touchMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!touchMoved) {
                        Logger.debug(TAG, "Action UP");
                        // On a tap after a failure, go fullscreen if allowed. When not playing,
                        // start inline only if controls are shown. While playing, go fullscreen if
                        // allowed. For example, a tap while playing with fullscreen disabled does
                        // nothing but still counts as handled.
                        if (failed) {
                            if (fullscreenEnabled) {
                                switchToFullscreen();
                            }
                        } else if (!playing) {
                            if (hasPreview) {
                                // Starts playback through the texture's native play, not through
                                // Player.play.
                                texture.play();
                            }
                        } else {
                            if (fullscreenEnabled) {
                                switchToFullscreen();
                            }
                        }
                        // Every tap counts as handled, even when no branch acted; drags return
                        // false.
                        handled = true;
                    }
                    break;
            }
        }
        return handled;
    }

    @Override
    public boolean isTouchSupported() {
        // Touchable when at least one tap action can do something.
        return hasPreview || fullscreenEnabled;
    }

    @Override
    public void reset() {
        // Releases only the texture's surfaces; the Player keeps its state.
        texture.reset();
    }

    private void switchToFullscreen() {
        Logger.debug(TAG, "switchToFullscreen()");
        // Don't open the media player when playing in split alpha mode
        if (!texture.hasSplitAlpha()) {
            // Posts FullscreenEvent with false when leaving inline playback that is running, and
            // InlineEvent with false otherwise.
            if (playing) {
                SdkHolder.getSdk().post(new FullscreenEvent(poi, videoUrl, false));
                resumeAfterFullscreen = true;
            } else {
                SdkHolder.getSdk().post(new InlineEvent(poi, videoUrl, false));
            }
            // videoUrl must be non-null, because Uri.parse dereferences it.
            Uri videoUri = Uri.parse(videoUrl);
            Intent mpIntent = new Intent(context, VideoActivity.class);
            mpIntent.setData(videoUri);
            // Passes the position in milliseconds under POSITION_EXTRA, or -1 when the Player has
            // no MediaPlayer.
            mpIntent.putExtra(VideoActivity.POSITION_EXTRA, player.currentMediaTime());
            context.startActivity(mpIntent);
        }
    }
}
