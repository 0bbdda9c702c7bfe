package com.priratec.mimsconsult.home.item;

/**
 * Plain mutable holder; the constructor does not keep the owner it is given.
 */
public final class FilterItem {
    public Boolean enabled;
    public String topic;
    public String channel;
    public String country;
    public String keyword;

    public FilterItem(FilterSet owner) {
    }
}
