/*
 * Request parameters copied from a NewsItem plus a title and expand flag, with pageSize either
 * given or taken from ContentMode.LIST. The three constructors differ only in how pageSize is set
 * and in the optional subtitle.
 */
package com.priratec.mimsconsult.home.item;

import com.priratec.mimsconsult.home.ContentMode;
import com.priratec.mimsconsult.home.NewsItem;

public class NewsRequest extends BaseModel {
    public String countryName;
    public String portalType;
    public boolean expanded = false;
    public String channel;
    public String topicId;
    public String title;
    public int pageSize;

    public String subtitle;
    /**
     * NewsItem fields are reused by position: headline becomes countryName, thumbnailUrl becomes
     * portalType, date becomes channel and id becomes topicId; item must be non-null.
     */
    public NewsRequest(NewsItem item, String title, boolean expand) {
        pageSize = ContentMode.LIST;

        this.countryName = item.headline;
        this.portalType = item.thumbnailUrl;
        this.channel = item.date;
        this.topicId = item.id;
        this.title = title;
        this.expanded = expand;
    }

    /**
     * Only constructor that takes pageSize from the caller; subtitle stays null here and in the
     * first constructor.
     */
    public NewsRequest(NewsItem item, String title, boolean expand, int size) {
        this.countryName = item.headline;
        this.portalType = item.thumbnailUrl;
        this.channel = item.date;
        this.topicId = item.id;
        this.title = title;
        this.expanded = expand;
        this.pageSize = size;
    }

    public NewsRequest(NewsItem item, String title, boolean expand, String subtitle) {
        pageSize = ContentMode.LIST;
        this.countryName = item.headline;
        this.portalType = item.thumbnailUrl;
        this.channel = item.date;
        this.topicId = item.id;
        this.title = title;
        this.expanded = expand;
        this.subtitle = subtitle;
    }
}
