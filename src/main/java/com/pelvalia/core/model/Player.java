/*
 * Wraps an Android MediaPlayer and pairs it with a native object addressed by ptr. The constructor
 * allocates that native object and stores the loop flag on it. open() then creates the
 * MediaPlayer, registers this object for its callbacks, reads the loop flag back, and prepares the
 * media asynchronously. MediaPlayer callbacks are relayed to the native side and, when one is set,
 * to a PlaybackListener. Until open() succeeds and after close(), the playback methods find no
 * MediaPlayer and do nothing, and currentMediaTime() returns -1. close() releases only the
 * MediaPlayer; the native object is freed in finalize().
 */
package com.pelvalia.core.model;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import com.pelvalia.util.DeviceFlags;
import com.pelvalia.util.Logger;

import java.io.IOException;

public class Player implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /* Constants */
    private final static String TAG = Player.class.getSimpleName();

    /* Fields */
    private final long ptr;
    /**
     * Passed to setDataSource each time open() runs.
     */
    private final String url;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a surface set before open() is applied once a MediaPlayer exists.
     */
    private Surface surface;
    private PlaybackListener playerListener;
    /**
     * Kept for the same reason: open() attaches it to a MediaPlayer created later.
     */
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;

    /* Constructors */

    public Player(String url) {
        // Defaults to no looping.
        this(url, false);
    }

    public Player(String url, boolean loop) {
        Logger.debug(TAG, "Creating player for: " + url);

        this.url = url;
        // The native object must exist before setLooping stores the flag on it; open() later reads
        // that flag back with isLooping.
        this.ptr = alloc();
        setLooping(ptr, loop);
    }

    /* JNI methods */

    private native long alloc();

    private native void delete(long ptr);

    private native void destroy(long ptr);

    private native boolean isLooping(long ptr);

    private native void playerEnded(long ptr);

    private native void playerFailed(long ptr);

    private native void playerOpeningFailed(long ptr);

    private native void playerOpeningSucceeded(long ptr);

    private native void playerResumed(long ptr);

    private native void playerStalled(long ptr);

    private native void setLooping(long ptr, boolean loop);

    /* Public methods */

    public boolean canSetMediaTime() {
        // Reports seeking as available in every state, even before open().
        return true;
    }

    public void close() {
        Logger.debug(TAG, "close()");

        // A second call finds mediaPlayer null and does nothing; the native object stays allocated
        // until finalize().
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public long currentMediaTime() {
        // Returns -1 before open(), after close() or after a failed open; otherwise it returns the
        // position in milliseconds from getCurrentPosition.
        long result = -1;

        if (mediaPlayer != null) {
            result = mediaPlayer.getCurrentPosition();
        }

        return result;
    }

    @Override
    protected void finalize() {
        // Frees the native object allocated in the constructor.
        delete(ptr);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.debug(TAG, "onCompletion()");

        // The native object decides whether this counts as the end. When looping, playback rewinds
        // to 0 and restarts, and play() fires onPlaybackStarted again.
        if (!isLooping(ptr)) {
            playerEnded(ptr);
            if (playerListener != null) {
                playerListener.onPlaybackEnded();
            }
        } else {
            mediaPlayer.seekTo(0);
            pause();
            play();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.debug(TAG, "onError(): what=" + what + " extra=" + extra);

        playerFailed(ptr);
        if (playerListener != null) {
            playerListener.onPlaybackFailed();
        }

        // Under the MediaPlayer contract, returning false makes MediaPlayer call onCompletion
        // next, so a non-looping failure is also reported as ended.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end are handled, mapped to the native stall and resume calls;
        // returning true marks them consumed, and any other code returns false.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                playerStalled(ptr);
                return true;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                playerResumed(ptr);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug(TAG, "onPrepared()");
        // Only the native side is told; playback does not start here.
        playerOpeningSucceeded(ptr);
    }

    public void open() {
        Logger.debug(TAG, "open()");

        // Below API 14, or when DeviceFlags.isOrangeOrBlackBerry is set, no MediaPlayer is created
        // and the failure is reported at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || DeviceFlags.isOrangeOrBlackBerry) {
            playerOpeningFailed(ptr);
            if (playerListener != null) {
                playerListener.onPlaybackFailed();
            }
            return;
        }

        mediaPlayer = new MediaPlayer();
        try {
            // Listeners are registered before prepareAsync so that onPrepared and any early error
            // reach this object.
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            if (onVideoSizeChangedListener != null) {
                mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            }

            // The loop flag is read from the native object, where the constructor stored it.
            boolean looping = isLooping(ptr);
            mediaPlayer.setLooping(looping);

            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared signals when the media is ready.
            mediaPlayer.prepareAsync();
        } catch (IOException exception) {
            Logger.error(TAG, "Failed to open media player", exception);
            // The player is released and both the native side and the listener hear of the failure.
            mediaPlayer.release();
            mediaPlayer = null;
            playerOpeningFailed(ptr);
            if (playerListener != null) {
                playerListener.onPlaybackFailed();
            }
        }
        // mediaPlayer is null here only if the catch block ran; otherwise a surface stored earlier
        // by setSurface is applied now.
        if (mediaPlayer != null) {
            if(surface != null) {
               mediaPlayer.setSurface(surface);
            }
        }
    }

    public void pause() {
        Logger.debug(TAG, "pause()");

        if (mediaPlayer != null) {
            // Calling pause() in an invalid state throws IllegalStateException, which is logged
            // and swallowed.
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException exception) {
                Logger.error(TAG, "MediaPlayer in bad state", exception);
            }
        }
    }

    public void play() {
        Logger.debug(TAG, "play()");

        if (mediaPlayer != null) {
            // The listener hears of the start as soon as start() is called, not when frames
            // appear.
            mediaPlayer.start();
            if (playerListener != null) {
                playerListener.onPlaybackStarted();
            }
        }
    }

    public void setMediaTime(long time) {
        Logger.debug(TAG, "setMediaTime(" + time + ")");

        if (mediaPlayer != null) {
            // The long is narrowed to int milliseconds, so values above Integer.MAX_VALUE do not
            // survive the cast.
            mediaPlayer.seekTo((int) time);
        }
    }

    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        // Stored for open(), and applied immediately when a MediaPlayer already exists.
        this.onVideoSizeChangedListener = listener;
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(listener);
        }
    }

    public void setPlayerListener(PlaybackListener listener) {
        // May be null; every callback site checks for null before calling it.
        this.playerListener = listener;
    }

    public void setSurface(Surface surface) {
        Logger.debug(TAG, "setSurface()");

        // Stored so that open() can apply it later; applied now when a MediaPlayer exists.
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void stop() {
        Logger.debug(TAG, "stop()");
    }
}
