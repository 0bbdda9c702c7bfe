/*
 * Shows one news channel as a scrolling list of cards, filled from a per-channel cache on first
 * display and otherwise from a NewsListTask network request. onViewCreated wires the RecyclerView,
 * its scroll listeners and pull-to-refresh, then calls loadNews. loadNews either rebuilds the
 * lists from the cache entry or starts a task whose callback appends cards, adds a footer row,
 * rewrites the cache and re-arms paging. Three collections are kept in step: newsCards holds the
 * cards in order, newsById maps their ids to News, and items holds the rows the adapter shows. The
 * channel must arrive in the arguments, since loads and onPause all read channel.id.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.NewsChannel;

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

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;

import org.codehaus.jackson.map.ObjectMapper;

public class NewsListFragment2
        extends BaseHomeFragment {
    /**
     * Bundle key under which onCreate looks up the Serializable NewsChannel.
     */
    public static String CHANNEL_KEY = "CHANNEL";
    protected RecyclerView recyclerView;
    protected HomeAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Written by the paging scroll listener on each downward scroll and read only there.
     */
    int totalItemCount, visibleItemCount, firstVisibleItem;
    /**
     * Replaced by the runtime class name in onCreate, so a subclass gets its own name.
     */
    String logTag = "test";
    /**
     * Rows shown by HomeAdapter: one NewsRequest per card, and after a network load possibly a
     * trailing EmptyModel footer.
     */
    protected ArrayList<BaseModel> items = new ArrayList<>();
    /**
     * Cards in display order; the last card's id becomes lastNewsId, and the list's size marks
     * where a new page starts.
     */
    protected ArrayList<NewsItem> newsCards = new ArrayList<>();
    /**
     * Maps each card id to its source News, so the cache can be rebuilt in card order.
     */
    protected HashMap<String, News> newsById = new HashMap<>();
    protected NewsChannel channel = null;
    /**
     * Cleared when a page request starts and set again when the request finishes, so scrolling
     * starts one request at a time.
     */
    protected boolean canLoadMore = true;
    /**
     * Id of the last card after each load, sent with state "next" to fetch the following page.
     */
    protected String lastNewsId = null;
    /**
     * Position scrolled to after a page is appended, five rows before its first card.
     */
    int restorePosition = 0;
    /**
     * Only the paging listener updates this while scrolling, and onPause saves it into the cache
     * entry. When hasLoadMoreFooter is false, it keeps whatever value the cached load restored.
     */
    int firstVisiblePosition = 0;
    private boolean isFirstLoad = false;

    /**
     * Builds one card and picks its thumbnail: the first cover image's square thumbnail, otherwise
     * the priority channel's. With neither, thumbnailUrl stays as NewsItem set it. The index i is
     * unused here, and coverImageItems must not be null because size() is called on it.
     */
    protected NewsItem createCard (News news, int i) {
        NewsItem newsItem = new NewsItem(news, getContext());

        if (news.coverImageItems.size() != 0) {
            // apply cover thumbnail
            newsItem.thumbnailUrl = news.coverImageItems.get(0).squareThumbnailImageUrl;
        } else if (news.newsPriorityChannel != null) {
            // apply priority channel thumbnail
            newsItem.thumbnailUrl = news.newsPriorityChannel.newsChannel.squareThumbnailImageUrl;
        }

        return newsItem;
    }

    /**
     * With both arguments null and a cached entry holding at least one item, rebuilds all three
     * lists from the cache and returns without a request; otherwise it starts a NewsListTask. The
     * parameter lastNewsId shadows the field of the same name, so the code writes the field
     * through this or NewsListFragment2.this.
     */
    protected void loadNews (final String lastNewsId, final String state) {

        SessionPreferences session = new SessionPreferences(getActivity());
        UserCredentials credential = session.getUserProfile();
        // try to get General News Channel cache
        ContentCache cache = new ContentCache(getContext(), CacheKey.GENERAL_NEWS);
        CacheEntry cacheEntry = cache.getGeneralNewsChannel(channel.id);

        // Only the first load, with both arguments null, may use the cache; refresh and "next"
        // always go to the network.
        if (cacheEntry != null && lastNewsId == null && state == null) {
            items.clear();
            newsCards.clear();
            newsById.clear();

            // update UI with Cache Data
            ArrayList<News> cachedNewsList = cacheEntry.newsList;
            int i = 0;
            for (News news : cachedNewsList) {
                NewsItem newsItem = createCard(news, i);
                this.items.add(new NewsRequest(newsItem, this.channel.id, newsItem.ready, this.channel.safeUrl));
                this.newsCards.add(newsItem);
                newsById.put(news.id, news);
                i++;
            }

            // An empty cached list falls through to the request, with the lists already cleared.
            if (newsCards.size() > 0) {
                this.lastNewsId = newsCards.get(newsCards.size() - 1).id;
                adapter = new HomeAdapter(items, getActivity());
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);

                // restore scroll position
                firstVisiblePosition = cacheEntry.scrollPosition;
                // Restores the position that onPause stored in this entry.
                recyclerView.scrollToPosition(firstVisiblePosition);

                // set flag to canLoad more
                swipeRefreshLayout.setRefreshing(false);
                canLoadMore = true;

                return;
            }
        }

        NewsListTask newsListTask = new NewsListTask(new ServiceCallback() {

            @Override
            public void onResult (HashMap<String, String> response, ApiAction action) {

                try {
                    // Returns without changing the lists.
                    if (response == null || response.size() == 0) {
                        return;
                    }

                    String jsonData = response.get("RESPONSE_STRING");
                    // Any status other than "200", or a missing status (get returns null, so
                    // equals throws), lands in the catch, leaving the lists untouched.
                    if (response.get("RESPONSE_STATUS").equals("200")) {
                        // Jackson reads the JSON array as a list of maps, one per news item, and
                        // each map is passed to News.getInstance.
                        ArrayList<HashMap<String, Object>> responseList =
                                new ObjectMapper().readValue(jsonData, ArrayList.class);

                        // Index in newsCards where this reply's cards begin: 0 on a first load, 20
                        // when 20 cards are already shown.
                        int startAppendCardIndex = (newsCards.size() == 0) ? 0 : newsCards.size();

                        for (int i = 0; i < responseList.size(); i++) {
                            News news = new News(MiddlewareType.TODAY_MIDDLEWARE);
                            news = news.getInstance(responseList.get(i));

                            // Here i counts within this reply only, so a page appended after 20
                            // cards still starts at 0.
                            NewsItem newsItem = createCard(news, i);

                            newsCards.add(newsItem);
                            newsById.put(news.id, news);
                        }

                        // An empty reply keeps the previous last id. If newsCards is also empty,
                        // get(-1) throws, and the catch absorbs it, so nothing is shown or cached.
                        NewsListFragment2.this.lastNewsId = newsCards.get(newsCards.size() - 1).id;
                        if (items.size() != 0) {
                            BaseModel lastCard = items.get(items.size() - 1);

                            // The footer is always the last row, so it is taken off before new
                            // rows go in and re-added after them.
                            if (lastCard.getClass().getName().equals(EmptyModel.class.getName())) {
                                // remove loadText
                                items.remove(lastCard);
                            }
                        }

                        // Adds rows only for this reply's cards, so earlier rows are not
                        // duplicated.
                        for (int i = startAppendCardIndex; i < newsCards.size(); i++) {
                            NewsItem newsItem = newsCards.get(i);

                            items.add(new NewsRequest(newsItem, channel.id, newsItem.ready, channel.safeUrl));
                        }

                        // only do load more feature if condition passed
                        if (hasLoadMoreFooter() && responseList.size() != 0 && responseList.size() > 8) {
                            items.add(new EmptyModel());
                        }

                        // update view depends has items changes or not
                        if (adapter == null) {
                            adapter = new HomeAdapter(items, getActivity());
                        }

                        adapter.notifyDataSetChanged();
                        recyclerView.setAdapter(adapter);

                        // scroll back to the new appending card
                        if (startAppendCardIndex != 0) {
                            // With 20 earlier cards, this scrolls to position 15.
                            restorePosition = startAppendCardIndex - 5;
                            recyclerView.scrollToPosition(restorePosition);
                        }

                        // Rewrites the cache with every card in display order, looked up through
                        // newsById. The new entry's scrollPosition is not copied from the old one.
                        ContentCache cache = new ContentCache(getContext(), CacheKey.GENERAL_NEWS);
                        CacheEntry cacheEntry = new CacheEntry();

                        ArrayList<News> cacheNewsList = new ArrayList<>();
                        for (NewsItem newsItem : newsCards) {
                            cacheNewsList.add(newsById.get(newsItem.id));
                        }

                        cacheEntry.newsList = cacheNewsList;
                        cache.saveGeneralNewsChannel(cacheEntry, channel.id);
                    } else {
                        throw new Exception("Failed to Load!");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Whatever the reply, the spinner stops and paging resumes.
                    swipeRefreshLayout.setRefreshing(false);
                    canLoadMore = true;
                }
            }

            @Override
            public Context getApplicationContext () {
                return getContext();
            }
        }, ApiAction.GET_GENERAL_NEWS, this.channel.id, MiddlewareType.TODAY_MIDDLEWARE);

        // Only this branch passes state, so "refresh" never reaches the task and serves only to
        // skip the cache.
        if (lastNewsId != null) {
            newsListTask.execute(credential.email, credential.token, credential.version, "20", lastNewsId, state);
        } else {
            newsListTask.execute(credential.email, credential.token, credential.version, "20");
        }
    }

    /**
     * Hook for subclasses: returning false skips both the paging scroll listener and the footer
     * row.
     */
    protected boolean hasLoadMoreFooter () {
        return true;
    }

    /**
     * With no channel in the arguments, reading id throws NullPointerException.
     */
    protected final String getChannelId () {
        return channel.id;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = this.getClass().getName();

        // Without arguments, channel stays null, and loadNews, onPause and getChannelId then throw
        // when they read channel.id.
        if (getArguments() != null) {
            this.channel = (NewsChannel) getArguments().getSerializable(CHANNEL_KEY);
        }
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_with_extra_layout, container, false);
    }

    @Override
    public void onPause () {
        super.onPause();

        // Updates only an existing cache entry; with nothing cached for the channel, the scroll
        // position is dropped.
        ContentCache cache = new ContentCache(getActivity(), CacheKey.GENERAL_NEWS);
        CacheEntry cacheEntry = cache.getGeneralNewsChannel(channel.id);

        if (cacheEntry != null) {
            cacheEntry.scrollPosition = firstVisiblePosition;
            cache.saveGeneralNewsChannel(cacheEntry, channel.id);
        }
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity());
        int oldScrollPosition = 0;
        // If the layout already gave the RecyclerView a layout manager, its first fully visible
        // position is kept across the replacement.
        if (recyclerView.getLayoutManager() != null) {
            oldScrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(oldScrollPosition);

        adapter = new HomeAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        // drain the adapter's pending image requests while scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled (RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Queue<com.squareup.picasso.RequestCreator> pendingRequests = adapter.getPendingRequests();
                while (pendingRequests.size() != 0) {
                    // Picasso's fetch() loads the image into its cache without binding it to a
                    // view, and each scroll event empties the queue.
                    pendingRequests.remove().fetch();
                }
            }
        });

        // only do load more feature if condition met
        if (hasLoadMoreFooter()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override public void onScrolled (RecyclerView recyclerView,
                                                int dx,
                                                int dy) {
                    // The load check runs only on downward scrolls.
                    if (dy > 0) //check for scroll down
                    {
                        visibleItemCount = layoutManager
                                .getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = ((LinearLayoutManager) layoutManager)
                                .findFirstVisibleItemPosition();

                        if (canLoadMore) {
                            // Fires when the last visible row is within one of the end. For
                            // example, 5 rows visible from position 15 with 21 rows in total gives
                            // 5 + 15 + 1 = 21 >= 21.
                            if ((visibleItemCount + firstVisibleItem + 1) >= totalItemCount) {
                                // Only the task callback sets this back to true, so paging stays
                                // off until the reply arrives.
                                canLoadMore = false;
                                loadNews(lastNewsId, "next");
                            }
                        }
                    }

                    // Tracked on every scroll in either direction, so onPause can save it.
                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
            });
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // Clearing first makes the callback's startAppendCardIndex 0, so the reply
                // replaces the list and no scroll-back happens.
                items.clear();
                newsCards.clear();
                newsById.clear();
                adapter.notifyDataSetChanged();
                loadNews(null, "refresh");
            }
        });

        swipeRefreshLayout.setRefreshing(false);
        // First load, with both arguments null, so a cached list is shown if one exists.
        loadNews(null, null);
    }
}
