package com.pelvalia.player.event;

/** Posted on the SDK event bus. */
public class QRCodeRecognizedEvent {
    private final String text;

    public QRCodeRecognizedEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
