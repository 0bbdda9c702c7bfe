/*
 * Four FilterItem slots, null until set, plus a NewsItem-to-FilterItem converter.
 */
package com.priratec.mimsconsult.home.item;

import com.priratec.mimsconsult.home.NewsItem;

public class FilterSet extends BaseModel {

    public FilterItem country = null;
    public FilterItem channel = null;
    public FilterItem topic = null;
    public FilterItem keyword = null;

    /**
     * Copies id, headline, date, thumbnail and report flag into cardId, title, description,
     * imageUrl and specialReport; the four slots stay untouched and item must be non-null.
     */
    public final FilterItem copyFrom(NewsItem item) {
        FilterItem result = new FilterItem(this);

        result.cardId = item.id;
        result.title = item.headline;
        result.description = item.date;
        result.imageUrl = item.thumbnailUrl;
        result.specialReport = item.clinicalReport;

        return result;
    }
}
