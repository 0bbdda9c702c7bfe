/*
 * A news list without a load-more footer. In the most-read channel each card is ranked and marked
 * ready.
 */
package com.priratec.mimsconsult.home;

import com.priratec.mimsconsult.domain.pub.News;

public final class GeneralNewsFragment extends NewsListFragment {

    @Override
    protected final boolean hasLoadMoreFooter() {
        return false;
    }

    @Override
    protected final NewsItem createCard(News news, int index) {
        final NewsItem item = new NewsItem(news, getContext());
        final String channelId = GeneralNewsFragment.this.getChannelId();
        if (channelId.equals(GeneralNewsListActivity.MOST_READ_ID)) {
            // The zero-based index becomes a 1-based rank, so the first card shows 1.
            item.applyRank(GeneralNewsFragment.this.getContext(), index + 1);
            item.ready = true;
        }

        return item;
    }
}
