/*
 * Loads a channel's clinical news either from a local cache or from the API, and feeds the results
 * into the inherited item list, adapter and RecyclerView. A first load with a cached entry
 * rebuilds every list from the cache and restores the saved scroll position without a network
 * call. Otherwise NewsListTask fetches a page; the JSON is parsed into News objects, turned into
 * cards by createCard and appended as NewsRequest rows, and then all cards are written back to the
 * cache. items, newsCards and newsById must stay in step, as rows, cards and the id lookup used to
 * rebuild the cache.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.adapter.HomeAdapter;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.EmptyModel;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.home.task.NewsListTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListFragment extends NewsListFragment2 {
    /**
     * When start and end are both null the load may use the cache; a non-null start sends start
     * and end to the API.
     */
    @Override
    protected final void loadNews(String start, String end) {
        final UserCredentials user = new SessionPreferences(getActivity()).getUserProfile();

        // Try to load content from cache
        final ContentCache cache = new ContentCache(getContext(), CacheKey.CLINICAL_NEWS);
        // The cache entry is looked up by channel id inside the clinical news store.
        final CacheEntry entry = cache.getClinicalNewsChannel(this.channel.id);
        // Paged requests go to the API even when a cached entry exists.
        if (entry != null && start == null && end == null) {
            // All three collections are cleared together so a cached load replaces the list
            // instead of appending to it.
            items.clear();
            newsCards.clear();
            newsById.clear();

            // rank starts at 0 and is handed to createCard as the index, so subclasses can show 1,
            // 2, 3.
            int rank = 0;
            NewsRequest request;
            NewsItem item;
            for (News news : entry.newsList) {
                item = createCard(news, rank ++);
                request = new NewsRequest(item, channel.id, item.ready, channel.safeUrl);
                items.add(request);
                newsCards.add(item);
                newsById.put(news.id, news);
            }

            lastNewsId = newsCards.get(newsCards.size()-1).id;
            // The cached path always builds a new adapter over items, replacing any earlier one.
            adapter = new HomeAdapter(items, getActivity());
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);

            // Restores the scroll position stored in the cache entry.
            firstVisiblePosition = entry.scrollPosition;
            recyclerView.scrollToPosition(firstVisiblePosition);

            swipeRefreshLayout.setRefreshing(false);
            canLoadMore = true;
        } else {

            // If not, hit the API
            final NewsListTask task = new NewsListTask(new ServiceCallback() {
                @Override
                public void onResult(HashMap<String, String> data, ApiAction action) {
                    try {
                        // A null result map skips every branch, including the catch, so the
                        // spinner is not stopped.
                        if (data != null) {
                            String response = data.get("RESPONSE_STRING");
                            if (data.get("RESPONSE_STATUS").equals("200")) {
                                ObjectMapper mapper = new ObjectMapper();
                                // Jackson turns the body into a list of maps, and each map becomes
                                // a News through getInstance.
                                ArrayList list = mapper.readValue(response, ArrayList.class);

                                // Both branches give newsCards.size(), the index where this page's
                                // cards begin. With 20 cards already loaded, the next 20 land at
                                // 20 to 39.
                                int lastPosition = (newsCards.size() == 0 ? 0 : newsCards.size());
                                News news;
                                for (int i = 0; i < list.size(); i++) {
                                    news = (new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap) list.get(i)));
                                    // The index passed is i within this page, so any rank
                                    // createCard assigns restarts at 1 on every page.
                                    NewsItem item = createCard(news, i);
                                    newsCards.add(item);
                                    // newsById keeps one News per id. A repeated id overwrites the
                                    // earlier entry, and the cache rebuild below then stores that
                                    // entry for both cards.
                                    newsById.put(news.id, news);
                                }

                                // If the page is empty and no cards were loaded before, the rest
                                // is skipped, leaving the spinner and canLoadMore unchanged.
                                if (newsCards.size() != 0) {
                                    lastNewsId = newsCards.get(newsCards.size() - 1).id;

                                    // Remove EmptyModel
                                    if (items.size() != 0) {
                                        BaseModel model = items.get(items.size() - 1);
                                        // The trailing EmptyModel is the load-more footer. It is
                                        // removed so new rows follow the last card, and it is
                                        // re-added below if still needed. Matching by class name
                                        // excludes subclasses.
                                        if (model.getClass().getName().equals(EmptyModel.class.getName())) {
                                            items.remove(model);
                                        }
                                    }

                                    NewsRequest newsRequest;
                                    // Only cards from lastPosition on are new, so earlier rows are
                                    // not added twice.
                                    for (int i = lastPosition; i < newsCards.size(); i++) {
                                        newsRequest = new NewsRequest(newsCards.get(i), channel.id, newsCards.get(i).ready, channel.safeUrl);
                                        items.add(newsRequest);
                                    }

                                    // The footer appears only when the fragment allows one and the
                                    // page had more than 8 items. A page of 20 gets it; a page of
                                    // 5 is treated as the end.
                                    if (hasLoadMoreFooter() && list.size() != 0) {
                                        if (list.size() > 8)
                                            items.add(new EmptyModel());
                                    }

                                    // Created on the first successful load only; later pages reuse
                                    // it.
                                    if (adapter == null)
                                        adapter = new HomeAdapter(items, getActivity());

                                    adapter.notifyDataSetChanged();
                                    recyclerView.setAdapter(adapter);

                                    if (lastPosition != 0) {
                                        // After a later page, scrolls to five rows before the old
                                        // end; with 20 earlier cards that is position 15.
                                        restorePosition = (lastPosition - 5);
                                        recyclerView.scrollToPosition(restorePosition);
                                    }

                                    // The cache is rewritten with every card loaded so far, in
                                    // list order, with each News looked up by card id.
                                    ContentCache cache = new ContentCache(getContext(), CacheKey.CLINICAL_NEWS);
                                    CacheEntry entry = new CacheEntry();
                                    ArrayList<News> newsArrayList = new ArrayList<News>();
                                    for (NewsItem item : newsCards) newsArrayList.add(newsById.get(item.id));
                                    entry.newsList = newsArrayList;
                                    cache.saveClinicalNewsChannel(entry, channel.id);

                                    swipeRefreshLayout.setRefreshing(false);
                                    canLoadMore = true;

                                }
                            } else throw new Exception("Failed to Load!");
                        }
                    } catch (Exception e) {
                        // A non-200 status and any parse failure land here. They are printed, the
                        // spinner stops and loading more is allowed again.
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                        canLoadMore = true;
                    }
                }

                @Override
                public Context getApplicationContext() {
                    return getContext();
                }
            }, ApiAction.GET_CLINICAL_NEWS, channel.id, MiddlewareType.PUB_MIDDLEWARE);

            // Both forms send "20" after the credentials, and a paged call adds start and end.
            if (start != null) task.execute(user.email, user.token, user.version, "20", start, end);
            else task.execute(user.email, user.token, user.version, "20");
        }
    }
}
