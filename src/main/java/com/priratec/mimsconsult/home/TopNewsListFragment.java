/*
 * Variant of the news list fragment that turns off the footer row and scroll paging. When showing
 * the channel whose id equals GeneralNewsListActivity.MOST_READ_ID, it numbers its cards and marks
 * them ready; unlike the parent, it picks no thumbnail.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.domain.pub.News;

public final class TopNewsListFragment extends NewsListFragment2 {

    @Override
    protected final NewsItem createCard(News news, int i) {
        NewsItem newsItem = new NewsItem(news, this.getContext());
        // items of the top news channel are shown ranked
        if (this.getChannelId().equals(GeneralNewsListActivity.MOST_READ_ID)) {
            // Ranks start at one, so the card at i = 0 gets rank 1. Without paging, every load
            // counts from the top.
            newsItem.applyRank(this.getContext(), i + 1);
            newsItem.ready = true;
        }
        return newsItem;
    }

    @Override
    protected final boolean hasLoadMoreFooter() {
        return false;
    }

}
