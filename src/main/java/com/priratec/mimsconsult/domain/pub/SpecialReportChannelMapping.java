/*
 * Wraps a raw map as a SpecialReportChannelMapping, reading Id and MIMSChannelId directly because
 * standardizeMap returns its input unchanged. SpecialReport builds one of these for each entry of
 * its mapping list.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;

import java.util.HashMap;

public class SpecialReportChannelMapping extends DomainModel {
    public static final String KEY_ID = "Id";
    public static final String KEY_MIMS_CHANNEL_ID = "MIMSChannelId";


    public String id;
    public String MIMSChannelId;


    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    @Override
    public SpecialReportChannelMapping getInstance(HashMap<String, Object> map) {
        new_map = standardizeMap(map);
        SpecialReportChannelMapping model = new SpecialReportChannelMapping();
        this.map = map;
        model.new_map = standardizeMap(map);
        model.map = map;

        // Values are cast without conversion, so in the raw map they must already be strings or
        // null.
        model.id = (String) new_map.get(KEY_ID);
        model.MIMSChannelId = (String) new_map.get(KEY_MIMS_CHANNEL_ID);

        return model;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        return map;
    }
}
