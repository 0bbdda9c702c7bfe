package com.priratec.mimsconsult.utils.cache.model;

import com.priratec.mimsconsult.domain.pub.News;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One cached news list (a channel, a section or a search) with the detail JSON of the topics
 * already opened, keyed by topic id.
 */
public class CacheEntry implements Serializable {
    public ArrayList<News> newsList = new ArrayList<News>();
    public HashMap<String, String> entries;
}
