/*
 * Builds a CoverImage holding an id, a caption and four image URLs from a raw map. standardizeMap
 * copies the six keys into a new map as strings. getInstance casts them into the fields of a fresh
 * instance and also stores both maps on the receiver. Conference and News parse each entry of
 * their CoverImages lists through this class.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class CoverImage extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String caption;
    public String originalImageUrl;
    public String squareImageUrl;
    public String originalThumbnailImageUrl;
    public String squareThumbnailImageUrl;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_CAPTION = "Caption";
    public static final String KEY_ORIGINAL_IMAGE_URL = "OriginalImageUrl";
    public static final String KEY_SQUARE_IMAGE_URL = "SquareImageUrl";
    public static final String KEY_ORIGINAL_THUMBNAIL_IMAGE_URL = "OriginalThumbnailImageUrl";
    public static final String KEY_SQUARE_THUMBNAIL_IMAGE_URL = "SquareThumbnailImageUrl";

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        // Every read of the input sits inside a try, so even a null map yields an object; the
        // caption and each URL then become "" through their catch blocks.
        HashMap<String, Object> stdMap = new HashMap<String, Object>();

        // This catch adds nothing to stdMap. If reading Id throws, for example on a null input
        // map, the key stays absent and id ends up null rather than "".
        try { stdMap.put(KEY_ID , (map.containsKey(KEY_ID) && map.get(KEY_ID) != null) ? map.get(KEY_ID).toString() : ""); }
        catch(Exception e) { e.printStackTrace(); }

        // containsKey plus the null check make a missing key and a null value both give "". A
        // number such as 1024 becomes "1024".
        try { stdMap.put(KEY_CAPTION , (map.containsKey(KEY_CAPTION) && map.get(KEY_CAPTION) != null) ? map.get(KEY_CAPTION).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_CAPTION , ""); }

        try { stdMap.put(KEY_ORIGINAL_IMAGE_URL , (map.containsKey(KEY_ORIGINAL_IMAGE_URL) && map.get(KEY_ORIGINAL_IMAGE_URL) != null) ? map.get(KEY_ORIGINAL_IMAGE_URL).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_ORIGINAL_IMAGE_URL , ""); }

        try { stdMap.put(KEY_SQUARE_IMAGE_URL , (map.containsKey(KEY_SQUARE_IMAGE_URL) && map.get(KEY_SQUARE_IMAGE_URL) != null) ? map.get(KEY_SQUARE_IMAGE_URL).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_SQUARE_IMAGE_URL , ""); }

        try { stdMap.put(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL , (map.containsKey(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL) && map.get(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL) != null) ? map.get(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL , ""); }

        try { stdMap.put(KEY_SQUARE_THUMBNAIL_IMAGE_URL , (map.containsKey(KEY_SQUARE_THUMBNAIL_IMAGE_URL) && map.get(KEY_SQUARE_THUMBNAIL_IMAGE_URL) != null) ? map.get(KEY_SQUARE_THUMBNAIL_IMAGE_URL).toString() : ""); }
        catch(Exception e) { stdMap.put(KEY_SQUARE_THUMBNAIL_IMAGE_URL , ""); }

        return stdMap;
    }

    @Override
    public CoverImage getInstance(HashMap<String, Object> map) {
        CoverImage instance = new CoverImage();

        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        // These casts hold because stdMap contains only strings or, for Id, nothing.
        instance.id = (String) new_map.get(KEY_ID);
        instance.caption = (String) new_map.get(KEY_CAPTION);
        instance.originalImageUrl = (String) new_map.get(KEY_ORIGINAL_IMAGE_URL);
        instance.squareImageUrl = (String) new_map.get(KEY_SQUARE_IMAGE_URL);
        instance.originalThumbnailImageUrl = (String) new_map.get(KEY_ORIGINAL_THUMBNAIL_IMAGE_URL);
        instance.squareThumbnailImageUrl = (String) new_map.get(KEY_SQUARE_THUMBNAIL_IMAGE_URL);

        return instance;
    }
}
