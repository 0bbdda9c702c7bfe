package com.pelvalia.player.event;

/** Posted on the SDK event bus. */
public class OverlayHiddenEvent {
}
