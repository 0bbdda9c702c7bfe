/*
 * Builds the flat list of home-screen rows that HomeAdapter shows: a header for the super
 * highlight, highlight rows of up to four items, then a latest-news section title and its rows.
 * onCreate fills the list from the arguments bundle, or with blank placeholder rows when the
 * init_dummy flag is set. Later data arrives through three setters: updateSuperHighlight and
 * initHighlights only store their values, and initLatestNews rebuilds the list from all three, so
 * it has to be called last. refreshHeader swaps just the first row once a view exists.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.adapter.HomeAdapter;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.FilterSet;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsHolder;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseHomeFragment {

    /**
     * Bundle keys read in onCreate; whoever creates this fragment must put its values under these
     * same keys.
     */
    public static String superHighlightKey = "superhighlight_datamap";
    public static String highlightKey = "highlight_arraylist";
    public static String latestNewsKey = "latestnews_arrayList";
    public static String initDummyKey = "init_dummy";
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private HomeAdapter adapter;
    /**
     * This is the list handed to HomeAdapter in onCreateView; initLatestNews and refreshHeader
     * change it in place and then notify the adapter.
     */
    private ArrayList<BaseModel> items = new ArrayList<>();
    private News superHighlight = null;
    private ArrayList<NewsItem> highlights = null, latestNews = null;
    private ThumbnailCache thumbnailCache = new ThumbnailCache();


    /**
     * Expects item 0 to be the header and onCreateView to have run already. On an empty list
     * remove(0) throws IndexOutOfBoundsException, and before onCreateView the adapter is null.
     */
    public final void refreshHeader() {
        items.remove(0);
        NewsHolder newsHolder = new NewsHolder(getActivity());

        newsHolder.news = superHighlight;
        items.add(0, newsHolder);
        adapter.notifyDataSetChanged();
        // Setting the adapter again makes the RecyclerView recycle its current views and bind them
        // all afresh.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null. A key that is missing yields null here, which addItems
        // treats as "no such section".
        highlights = ((ArrayList) getArguments().getSerializable(highlightKey));
        latestNews = ((ArrayList) getArguments().getSerializable(latestNewsKey));
        HashMap superHighlightData = (HashMap) getArguments().getSerializable(superHighlightKey);
        if (superHighlightData != null) {
            // The super highlight arrives as a map and is turned into a News object of the
            // TODAY_MIDDLEWARE type.
            superHighlight = new News(MiddlewareType.TODAY_MIDDLEWARE).getInstance(superHighlightData);
        }
        // getBoolean returns false when the key is absent, so the real-data path runs unless the
        // caller sets this flag.
        boolean isInitialize = getArguments().getBoolean(initDummyKey);
        // Any exception while building is printed and swallowed, and the rows added before it stay
        // in the list.
        try {
            if (isInitialize) {
                NewsHolder header = new NewsHolder(getActivity());

                // A placeholder header reuses a passed super highlight if there is one, but blanks
                // its headline and title.
                if(superHighlight == null) {
                    superHighlight = new News();
                }
                superHighlight.headlineBait = "";
                superHighlight.title = "";

                header.news = superHighlight;
                items.add(header);


                ArrayList<FilterSet> dummyDataList = new ArrayList<>();
                // The bound i <= 0 allows only i = 0, so this loop makes exactly one placeholder
                // row.
                for (int i = 0; i <= 0; i++) {
                    FilterSet row = new FilterSet();
                    News newsHolder = new News();
                    newsHolder.headlineBait = "";
                    newsHolder.title = "";
                    NewsItem model = new NewsItem(newsHolder, getContext());
                    // No image is requested for placeholders.
                    model.thumbnailUrl = null;
                    // All four slots of the row are filled from the same blank model.
                    row.country = row.copyFrom(model);
                    row.channel = row.copyFrom(model);
                    row.topic = row.copyFrom(model);
                    row.keyword = row.copyFrom(model);
                    dummyDataList.add(row);

                    // addAll sits inside the loop and adds the whole list built so far; with a
                    // single pass it adds exactly the one row.
                    items.addAll(dummyDataList);
                }

                HomeSection section = new HomeSection(getString(R.string.str_latest_news));
                items.add(section);

                ArrayList<FilterSet> latestDataList = new ArrayList<>();
                for (int i = 0; i <= 0; i++) {
                    FilterSet row = new FilterSet();
                    News newsHolder = new News();
                    newsHolder.headlineBait = "";
                    newsHolder.title = "";

                    NewsItem model = new NewsItem(newsHolder, getContext());
                    model.thumbnailUrl = null;
                    row.country = row.copyFrom(model);
                    row.channel = row.copyFrom(model);
                    row.topic = row.copyFrom(model);
                    row.keyword = row.copyFrom(model);
                    latestDataList.add(row);

                    items.addAll(latestDataList);
                }
            } else {
                addItems();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends in order and never clears items, so callers must clear the list first or rows are
     * duplicated. For example, six highlights give two rows, holding four items and then two.
     */
    private void addItems() {

                if (superHighlight != null) {
                    NewsHolder header = new NewsHolder(getActivity());
                    header.news = superHighlight;
                    items.add(header);

                }

                if (highlights != null && highlights.size() != 0) {
                    ArrayList<FilterSet> rows = ThumbnailCache.buildRows(highlights);
                    items.addAll(rows);

                }

                // The section title is added only together with its rows, so an empty latest-news
                // list leaves no lone heading.
                if (latestNews != null && latestNews.size() != 0) {
                    HomeSection section = new HomeSection(getString(R.string.str_latest_news));
                    items.add(section);
                    ArrayList<FilterSet> rows = ThumbnailCache.buildRows(latestNews);
                    items.addAll(rows);

                }
    }

    /** MainActivity hands in the loaded home page; the list is rebuilt from it. */
    public final void updateSuperHighlight(News news) {
        // Only stores the value; the rows are not rebuilt until initLatestNews runs.
        superHighlight = news;
    }

    /**
     * Only stores the list; like updateSuperHighlight, it takes effect at the next initLatestNews
     * call.
     */
    public final void initHighlights(ArrayList<NewsItem> list) {
        highlights = list;
    }

    /**
     * Rebuilds every row from the three stored values. Before onCreateView the adapter is still
     * null, so only the list is rebuilt.
     */
    public final void initLatestNews(ArrayList<NewsItem> list) {
        latestNews = list;
        items.clear();
        addItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_home_fragment_layout, container, false);
        view.setTag("RecyclerHomeFragment");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());

        int position;

        // The scroll position comes from a layout manager already on the inflated RecyclerView, if
        // the layout declares one; otherwise the list starts at the top.
        if (recyclerView.getLayoutManager() != null) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            position = 0;
        }

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.scrollToPosition(position);

        // The adapter is made on every view creation over the same items list, so rows built
        // earlier in onCreate or initLatestNews appear straight away.
        adapter = new HomeAdapter(items, getActivity());
        recyclerView.setAdapter(adapter);

        return view;
    }


}
