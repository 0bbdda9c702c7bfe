/*
 * Plain holder for one metadata entry: a name, a value and a type string.
 */
package com.pelvalia.data;

public class ImageMetadata {
    private static final String TAG = ImageMetadata.class.getSimpleName();

    public String name;
    public String value;
    public String type;
    
}
