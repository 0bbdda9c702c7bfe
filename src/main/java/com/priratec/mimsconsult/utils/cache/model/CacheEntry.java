package com.priratec.mimsconsult.utils.cache.model;

import com.priratec.mimsconsult.domain.pub.News;

import com.priratec.mimsconsult.utils.BaseSerializable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cached news list (a channel, a section or a search) with the detail JSON of the topics
 * already opened, keyed by topic id.
 */
public class CacheEntry extends BaseSerializable {
    public ArrayList<News> newsList = new ArrayList<News>();
    public HashMap<String, String> entries;
    public int scrollPosition;
}
