/*
 * Callbacks through which a Player reports that playback started, failed or ended.
 */
package com.pelvalia.core.model;

public interface PlaybackListener {

    /* Public methods */
    public void onPlaybackStarted();

    public void onPlaybackFailed();

    public void onPlaybackEnded();
}
