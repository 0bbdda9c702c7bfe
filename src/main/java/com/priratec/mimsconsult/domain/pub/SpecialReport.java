/*
 * Builds a SpecialReport, with its channel mappings and a cover image, from a raw map that is used
 * as given, since standardizeMap returns its input. getInstance reads the scalar fields and turns
 * each entry of the MIMSChannelSpecialReportMappings list into a SpecialReportChannelMapping. When
 * a CoverImages list is present, it also builds a CoverImage from the first element of that list.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialReport extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_NAME = "Name";
    public static final String KEY_DISPLAY_NAME = "DisplayName";
    public static final String KEY_INTODUCTION = "Introduction";
    public static final String KEY_COVER_IMAGE = "CoverImages";
    public static final String KEY_MIMS_CHANNEL_SPECIALREPORT_MAPPING = "MIMSChannelSpecialReportMappings";


    public String id;
    public String name;
    public String displayName;
    public String introduction;
    /**
     * The raw mapping entries are kept here, while specialReportChannelMappingItems holds the
     * parsed models in the same order.
     */
    public ArrayList<Object> specialReportChannelMappingList = null;
    public ArrayList<SpecialReportChannelMapping> specialReportChannelMappingItems = new ArrayList<>();
    public CoverImage coverImage = null;


    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public SpecialReport getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        SpecialReport model = new SpecialReport();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;

        model.id = (String) new_map.get(KEY_ID);
        model.name = (String) new_map.get(KEY_NAME);
        model.displayName = (String) new_map.get(KEY_DISPLAY_NAME);
        model.introduction = (String) new_map.get(KEY_INTODUCTION);

        // Each list entry is cast to a HashMap and parsed in turn, so parsed item i corresponds to
        // raw entry i.
        model.specialReportChannelMappingList = (ArrayList<Object>) map.get(KEY_MIMS_CHANNEL_SPECIALREPORT_MAPPING);
        for (int i = 0; i < model.specialReportChannelMappingList.size(); i++) {
            SpecialReportChannelMapping itemModel = new SpecialReportChannelMapping();
            itemModel = itemModel.getInstance((HashMap<String, Object>) model.specialReportChannelMappingList.get(i));
            model.specialReportChannelMappingItems.add(itemModel);
        }
        // Only the first cover image is used and later entries are ignored; e.g. a list of three
        // image maps yields a CoverImage built from element 0.
        if (map.get(KEY_COVER_IMAGE) != null) {
            ArrayList<Object> data = (ArrayList<Object>) map.get(KEY_COVER_IMAGE);
            CoverImage coverImageItem = new CoverImage();
            model.coverImage = coverImageItem.getInstance((HashMap<String, Object>) data.get(0));
        }
        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }
}
