/*
 * Maps MIME type strings to media categories; each constant carries a weight and the MIME strings
 * it accepts, and those strings are compared without regard to case.
 */
package com.pelvalia.core.media;

public enum MediaType {
    /* Constants */
    ICON(100),
    GIF(100, "image/gif"),
    IMAGE(50, "image/vnd.layar.generic", "image/png", "image/jpeg"),
    MODEL(50, "model/vnd.layar.l3d"),
    HTML(3, "text/html"),
    VIDEO(1, "video/vnd.layar.generic", "video/mp4", "video/avi", "application/vnd.apple.mpegurl"),
    VIDEO_SPLITALPHA(1, "video/vnd.layar.splitalpha"),
    AUDIO(1, "audio/mp3");

    /* Fields */
    private final int weight;
    private final String[] mimeTypes;

    /* Constructors */
    MediaType(int weight, String... mimeTypes) {
        this.weight = weight;
        this.mimeTypes = mimeTypes;
    }

    /* Public methods */
    public static MediaType fromMimeType(String mimeType) {
        // Constants are checked in declaration order and the first match wins, so "VIDEO/MP4"
        // gives VIDEO. ICON lists no MIME strings and is never returned, and null comes back when
        // nothing matches.
        for (MediaType type : values()) {
            if (type.matchesMimeType(mimeType)) {
                return type;
            }
        }
        return null;
    }

    public final boolean matchesMimeType(String mimeType) {
        boolean result = false;
        for (String typename : mimeTypes) {
            // mimeType must be non-null, since equalsIgnoreCase is called on it.
            if (mimeType.equalsIgnoreCase(typename)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
