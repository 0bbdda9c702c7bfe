/*
 * Mutable holder of card fields, filled directly through its public fields.
 */
package com.priratec.mimsconsult.home.item;

public final class FilterItem {
    public Boolean specialReport;
    public String imageUrl;
    public String title;
    public String cardId;
    public String description;

    public FilterItem(FilterSet owner) {
    }
}
