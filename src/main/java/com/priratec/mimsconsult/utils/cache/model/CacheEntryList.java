package com.priratec.mimsconsult.utils.cache.model;

import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.utils.BaseSerializable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A cached conference list, with the detail JSON of the conferences already opened.
 */
public class CacheEntryList extends BaseSerializable {
    public ArrayList<Conference> items;
    public ArrayList<Conference> conferences;
    public HashMap<String, String> jsonByTitle;
    public HashMap<String, String> entries;
}
