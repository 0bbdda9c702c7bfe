/*
 * Load, click, playback-start and playback-finish events, in lower camel case.
 */
package com.pelvalia.data;

public enum TriggerEvent {
    onLoad,
    onClick,
    onPlaybackStart,
    onPlaybackFinish,
}
