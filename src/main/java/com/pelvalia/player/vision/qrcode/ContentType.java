/*
 * Maps a scanned QR payload string to one of a fixed set of content kinds, each carrying a MIME
 * type string that callers pass along with the payload. classify tests file extensions first, then
 * scheme prefixes, and finally whether the text parses as a URI at all, returning the first match.
 */
package com.pelvalia.player.vision.qrcode;

import android.net.Uri;

import java.net.URI;
import java.util.Locale;

public enum ContentType {
    VIDEO("video/mp4"),
    AUDIO("audio/mp3"),
    LINK("text/html"),
    VCARD("text/vcard"),
    GIF("image/gif"),
    SMS("application/vnd.3gpp.sms"),
    TEL("application/vnd.layar.tel"),
    EMAIL("message/rfc822"),
    LAYAR("application/vnd.layar.internal"),
    GEO("application/vnd.layar.geo"),
    L3D("model/vnd.layar.l3d"),
    /**
     * UNKNOWN and MARKET share the same MIME string, so a mimeType value cannot be mapped back to
     * a single constant.
     */
    UNKNOWN("application/vnd.layar.external"),
    TEXT("text/plain"),
    MARKET("application/vnd.layar.external");

    public final String mimeType;

    private ContentType(final String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Classify the content type of the input argument by checking the uri beginning and ending.
     *
     * Example:     "ar://GP3HUJEDZ8p5hZUXU2LU"     --> ContentType LAYAR
     *
     * @param data  Input uri
     * @return      The corresponding ContentType
     */
    public static ContentType classify(final String data) {
        final String dataLC = data.toLowerCase(Locale.ROOT);
        if (dataLC.endsWith(".mp4") || dataLC.endsWith(".m4v")) {
            return VIDEO;
        }
        else if (dataLC.endsWith(".mp3")) {
            return AUDIO;
        }
        else if (dataLC.endsWith(".l3d")) {
            return L3D;
        }
        else if (dataLC.endsWith(".gif")) {
            return GIF;
        }
        else if (dataLC.startsWith("http://") || dataLC.startsWith("https://")) {
            final Uri uri = Uri.parse(data);

            if (uri.getHost().equals("m.vendor.example") && uri.getPath().startsWith("/open/")) {
                return LAYAR;
            } else {
                return LINK;
            }
        }
        else if (data.startsWith("BEGIN:VCARD")) {
            return VCARD;
        }
        else if (dataLC.startsWith("sms:") || dataLC.startsWith("smsto:")) {
            return SMS;
        }
        else if (dataLC.startsWith("tel:")) {
            return TEL;
        }
        else if (dataLC.startsWith("mailto:")) {
            return EMAIL;
        }
        else if (dataLC.startsWith("layar://") || dataLC.startsWith("ar://") || dataLC.startsWith("sar://")) {
            return LAYAR;
        }
        else if (dataLC.startsWith("geo:")) {
            return GEO;
        }
        else if (dataLC.startsWith("market://")) {
            return MARKET;
        }
        else {
            // Text that URI.create accepts, such as "hello", counts as UNKNOWN, while text it
            // rejects with IllegalArgumentException, such as "hello world" with its space, counts
            // as TEXT.
            try {
                URI.create(data);
                return UNKNOWN;
            }
            catch (final IllegalArgumentException e) {
                return TEXT;
            }
        }
    }
}
