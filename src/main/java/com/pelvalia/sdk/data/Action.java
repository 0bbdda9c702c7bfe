/*
 * Immutable value holder: the constructor stores uri, label and contentType once, without any
 * check, and each getter returns its field unchanged, so a null passed in comes back as null.
 */
package com.pelvalia.sdk.data;

/**
 * An action as the SDK client sees it.
 */
public class Action {
    private final String uri;
    private final String label;
    private final String contentType;

    public Action(String uri, String label, String contentType) {
        this.uri = uri;
        this.label = label;
        this.contentType = contentType;
    }

    public String getUri() {
        return uri;
    }

    public String getLabel() {
        return label;
    }

    public String getContentType() {
        return contentType;
    }
}
