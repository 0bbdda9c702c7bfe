/*
 * Recognises and decodes "data:" URIs into raw bytes or an InputStream. The part between "data:"
 * and the first comma is metadata; if it mentions base64 the payload is Base64-decoded, otherwise
 * it is URL-decoded as UTF-8 and turned into bytes.
 */
package com.pelvalia.data.cache;

import android.util.Base64;

import com.pelvalia.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DataUris
{

    public DataUris()
    {
    }

    public static boolean isDataUri(String url)
    {
        if(url.startsWith("data:"))
            return true;
        else
            return false;
    }

    /**
     * Expects a string that starts with "data:", as isDataUri checks. Returns null when no comma
     * follows the first character.
     */
    public static byte[] decodeDataUri(String dataUrl)
    {
        byte data[] = null;
        String meta;
        String payload;
        int pos = dataUrl.indexOf(',');
        if(pos > 0)
        {
            // Skips the five characters of "data:". For example, "data:text/plain,a%20b" gives
            // meta "text/plain" and payload "a%20b", which decodes to "a b".
            meta = dataUrl.substring(5, pos);
            payload = dataUrl.substring(pos + 1);
            if(meta.contains("base64"))
            {
                // Base64.decode throws IllegalArgumentException on bad input; openDataUri catches
                // it and returns null.
                data = Base64.decode(payload, 0);
            } else
            {
                String text;
                try
                {
                    text = URLDecoder.decode(payload, "utf-8");
                }
                catch(UnsupportedEncodingException e)
                {
                    Logger.error(TAG, "Failed to decode data URI", e);
                    return data;
                }
                // Uses the platform default charset to turn the decoded text back into bytes.
                data = text.getBytes();
            }
        }
        return data;
    }

    /**
     * Returns null both for undecodable Base64 and when decodeDataUri finds no comma.
     */
    public static InputStream openDataUri(String dataUri)
    {
        byte data[];
        try
        {
            data = decodeDataUri(dataUri);
        }
        catch(IllegalArgumentException e)
        {
            Logger.error(TAG, "Failed to decode data URI", e);
            return null;
        }
        if(data != null)
            return new ByteArrayInputStream(data);
        else
            return null;
    }

    private static final String TAG = DataUris.class.getSimpleName();

}
