/*
 * Builds a News item from a raw map and parses its related cover images, author mapping, priority
 * channel, digital asset mappings and channel topic mappings into their own types. standardizeMap
 * makes a new map with the scalar values as strings and the nested values stored as found.
 * getInstance casts the scalars from that map but reads TopicFlag, HeadlineBait and all nested
 * lists from the raw input. The middleware source given to the constructor is copied to each
 * parsed instance and, when it is NONE, may be replaced based on TopicFlag.
 */
package com.priratec.mimsconsult.domain.pub;

import com.priratec.mimsconsult.domain.DomainModel;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsCategory;

import java.util.ArrayList;
import java.util.HashMap;

public class News extends DomainModel {

    // Structure Pointers
    public HashMap<String, Object> map = null;
    public HashMap<String, Object> new_map = null;

    // Properties
    public String id;
    public String title;
    public String intro;
    public String url;
    public String publishDate;
    public String safeUrl;
    public String expiryDate;
    public String adsKey;
    public String mimsChannelId;
    public String topicFlag;
    public String headlineBait;

    // Relationship objects
    public ArrayList<Object> coverImageList = null;
    public ArrayList<CoverImage> coverImageItems = new ArrayList<>();

    public TopicAuthorMapping topicAuthorMappings;
    public NewsChannelTopicMapping newsPriorityChannel;

    public ArrayList<Object> topicDigitalAssetMappingsList;
    public ArrayList<TopicDigitalAssetMapping> topicDigitalAssetMappingItems = new ArrayList<>();

    public ArrayList<Object> newsTopicChannelList = null;
    public ArrayList<NewsChannelTopicMapping> newsTopicChannels = new ArrayList<>();

    /**
     * Where the item came from. It is NONE by default, which lets getInstance pick a source from
     * TopicFlag.
     */
    public MiddlewareType server_source = MiddlewareType.NONE;

    // Keys
    public static final String KEY_ID = "Id";
    public static final String KEY_TITLE = "Title";
    public static final String KEY_INTRO = "Intro";
    public static final String KEY_PUBLISH_DATE = "PublishDate";
    public static final String KEY_SAFE_URL = "SafeUrl";
    public static final String KEY_EXPIRY_DATE = "ExpiryDate";
    public static final String KEY_COVER_IMAGES = "CoverImages";
    public static final String KEY_TOPIC_AUTHOR_MAPPINGS = "TopicAuthorMappings";
    public static final String KEY_CHANNEL_PRIORITY_MAPPING = "PriorityMIMSChannelTopicMapping";
    public static final String KEY_TOPIC_DIGITAL_ASSET_MAPPINGS = "TopicDigitalAssetMappings";
    public static final String KEY_ADS_KEY = "AdsKey";
    public static final String KEY_MIMS_CHANNEL_ID = "MIMSChannelId";
    public static final String KEY_TOPIC_FLAG = "TopicFlag";
    public static final String KEY_CHANNEL_TOPIC_MAPPING = "MIMSChannelTopicMappings";
    public static final String KEY_HEADLINE_BAIT = "HeadlineBait";

    public News() { }

    /**
     * Sets the source that is copied into every instance this object's getInstance creates.
     */
    public News(MiddlewareType class_reference) {
        server_source = class_reference;
    }

    @Override
    public HashMap<String, Object> standardizeMap(HashMap<String, Object> map) {
        HashMap<String, Object> stdMap = new HashMap<String, Object>();
        // These checks treat a missing key and a key with a null value alike, and both give "".
        stdMap.put(KEY_ID, (map.get(KEY_ID) != null) ? map.get(KEY_ID).toString() : "");
        stdMap.put(KEY_TITLE, (map.get(KEY_TITLE) != null) ? map.get(KEY_TITLE).toString() : "");
        stdMap.put(KEY_INTRO, (map.get(KEY_INTRO) != null) ? map.get(KEY_INTRO).toString() : "");
        stdMap.put(KEY_PUBLISH_DATE, (map.get(KEY_PUBLISH_DATE) != null) ? map.get(KEY_PUBLISH_DATE).toString() : "");
        stdMap.put(KEY_SAFE_URL, (map.get(KEY_SAFE_URL) != null) ? map.get(KEY_SAFE_URL).toString() : "");
        stdMap.put(KEY_EXPIRY_DATE, (map.get(KEY_EXPIRY_DATE) != null) ? map.get(KEY_EXPIRY_DATE).toString() : "");
        // The nested lists and the priority map are stored as the same objects, not copies, so
        // changes made through new_map show in the input.
        stdMap.put(KEY_COVER_IMAGES, map.get(KEY_COVER_IMAGES));
        stdMap.put(KEY_TOPIC_AUTHOR_MAPPINGS, map.get(KEY_TOPIC_AUTHOR_MAPPINGS));
        stdMap.put(KEY_CHANNEL_PRIORITY_MAPPING, map.get(KEY_CHANNEL_PRIORITY_MAPPING));
        stdMap.put(KEY_TOPIC_DIGITAL_ASSET_MAPPINGS, map.get(KEY_TOPIC_DIGITAL_ASSET_MAPPINGS));
        stdMap.put(KEY_ADS_KEY, (map.get(KEY_ADS_KEY) != null) ? map.get(KEY_ADS_KEY).toString() : "");
        // The channel id is converted to a string when present. The values after it are not
        // converted.
        stdMap.put(KEY_MIMS_CHANNEL_ID, (map.get(KEY_MIMS_CHANNEL_ID) != null) ? map.get(KEY_MIMS_CHANNEL_ID).toString() : null);
        stdMap.put(KEY_HEADLINE_BAIT, map.get(KEY_HEADLINE_BAIT));
        stdMap.put(KEY_CHANNEL_TOPIC_MAPPING, map.get(KEY_CHANNEL_TOPIC_MAPPING));
        return stdMap;
    }

    @Override
    public News getInstance(HashMap<String, Object> map) {
        // The new instance inherits the receiver's source. A News made with PUB_MIDDLEWARE
        // therefore produces PUB_MIDDLEWARE items and never runs the TopicFlag check below.
        News instance = new News(server_source);

        // Both the receiver and the returned instance keep the raw input and a standardized copy,
        // and each standardizeMap call builds its own HashMap.
        new_map = standardizeMap(map);
        this.map = map;

        instance.new_map = standardizeMap(map);
        instance.map = map;

        instance.id = (String) new_map.get(KEY_ID);
        instance.title = (String) new_map.get(KEY_TITLE);
        instance.intro = (String) new_map.get(KEY_INTRO);
        instance.publishDate = (String) new_map.get(KEY_PUBLISH_DATE);
        instance.safeUrl = (String) new_map.get(KEY_SAFE_URL);
        instance.expiryDate = (String) new_map.get(KEY_EXPIRY_DATE);
        instance.adsKey = (String) new_map.get(KEY_ADS_KEY);
        // mimsChannelId is null, not "", when the key is missing or null.
        instance.mimsChannelId = (String) new_map.get(KEY_MIMS_CHANNEL_ID);
        // standardizeMap does not copy TopicFlag, so it is read from the raw map, and a non-string
        // value throws ClassCastException.
        instance.topicFlag = (String) map.get(KEY_TOPIC_FLAG);
        instance.headlineBait = (String) map.get(KEY_HEADLINE_BAIT);

        // Only a NONE source with a TopicFlag is reclassified. The three clinical categories give
        // PUB_MIDDLEWARE and the two general ones give TODAY_MIDDLEWARE, matched against each
        // NewsCategory's toString(). For example, a flag equal to GENERAL_NEWS.toString() gives
        // TODAY_MIDDLEWARE, and any other flag leaves NONE.
        if (server_source != null && (server_source == MiddlewareType.NONE && instance.topicFlag != null)) {
            if (instance.topicFlag.equals(NewsCategory.CLINICAL_HIGHLIGHT.toString()) || instance.topicFlag.equals(NewsCategory.CLINICAL_NEWS.toString()) || instance.topicFlag.equals(NewsCategory.CLINICAL_SPECIAL_REPORT.toString())) {
                instance.server_source = MiddlewareType.PUB_MIDDLEWARE;
            } else if (instance.topicFlag.equals(NewsCategory.GENERAL_HIGHLIGHT.toString()) || instance.topicFlag.equals(NewsCategory.GENERAL_NEWS.toString())) {
                instance.server_source = MiddlewareType.TODAY_MIDDLEWARE;
            }
        }

        // Null entries in the cover image list are skipped, so coverImageItems can be shorter than
        // coverImageList.
        if (map.get(KEY_COVER_IMAGES) != null) {
            instance.coverImageList = (ArrayList<Object>) map.get(KEY_COVER_IMAGES);
            for (int i = 0 ; i < instance.coverImageList.size() ; i++) {
                if (instance.coverImageList.get(i) != null) {
                    CoverImage coverImage = new CoverImage();
                    coverImage = coverImage.getInstance((HashMap<String, Object>) (instance.coverImageList.get(i)));
                    instance.coverImageItems.add(coverImage);
                }
            }
        }

        // Casting null succeeds, so the check below still guards size(). Only the first mapping is
        // parsed, and an empty list leaves topicAuthorMappings null.
        ArrayList<Object> topicMappings = (ArrayList<Object>) map.get(KEY_TOPIC_AUTHOR_MAPPINGS);
        if (map.get(KEY_TOPIC_AUTHOR_MAPPINGS) != null && topicMappings.size() != 0) {
            instance.topicAuthorMappings = new TopicAuthorMapping();
            instance.topicAuthorMappings = instance.topicAuthorMappings.getInstance((HashMap<String, Object>) topicMappings.get(0));
        }

        // The priority mapping is a single map, not a list, and is parsed once into
        // newsPriorityChannel.
        if (map.get(KEY_CHANNEL_PRIORITY_MAPPING) != null) {
            instance.newsPriorityChannel = new NewsChannelTopicMapping();
            instance.newsPriorityChannel = instance.newsPriorityChannel.getInstance((HashMap<String, Object>) map.get(KEY_CHANNEL_PRIORITY_MAPPING));
        }

        // A failure while parsing a digital asset mapping prints the stack trace and keeps the
        // entries added before it. The channel mappings below are still parsed.
        try {
            if (map.get(KEY_TOPIC_DIGITAL_ASSET_MAPPINGS) != null) {
                instance.topicDigitalAssetMappingsList = (ArrayList<Object>) map.get(KEY_TOPIC_DIGITAL_ASSET_MAPPINGS);
                for (int i = 0 ; i < instance.topicDigitalAssetMappingsList.size() ; i++) {
                    TopicDigitalAssetMapping item = new TopicDigitalAssetMapping();
                    item = item.getInstance((HashMap<String, Object>)(instance.topicDigitalAssetMappingsList.get(i)));
                    instance.topicDigitalAssetMappingItems.add(item);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        // Channel topic mappings follow the same pattern: a bad entry stops the loop, but the
        // instance is still returned with whatever was parsed.
        try {
            if (map.get(KEY_CHANNEL_TOPIC_MAPPING) != null) {
                instance.newsTopicChannelList = (ArrayList<Object>)map.get(KEY_CHANNEL_TOPIC_MAPPING);
                for (int i = 0 ; i < instance.newsTopicChannelList.size() ; i++) {
                    NewsChannelTopicMapping newsChannelTopicMapping = new NewsChannelTopicMapping();
                    newsChannelTopicMapping = newsChannelTopicMapping.getInstance((HashMap<String,Object>)(instance.newsTopicChannelList.get(i)));
                    instance.newsTopicChannels.add(newsChannelTopicMapping);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        return instance;
    }
}
