/*
 * Binds the home header card. bind puts the holder's single news item into a one-page ViewPager
 * and wires five shortcut buttons to MainActivity. It also pads the pager layout after each layout
 * pass and widens the button row when badgeEnabled is true. Badge counts come from the home
 * ContentCache and go either onto the action buttons or into separate TextViews. The general news
 * shortcut is hidden when both cached general news channels are empty. screenWidth and
 * badgeEnabled must be set before bind is called.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priratec.library.HomeActionButton;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BaseAppCompatNewsListActivity;
import com.priratec.mimsconsult.home.BadgeCounts;
import com.priratec.mimsconsult.home.adapter.ItemViewHolder;
import com.priratec.mimsconsult.home.item.NewsHolder;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.viewpagerindicator.CirclePageIndicator;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public final class NewsViewHolder extends ItemViewHolder {

    private View rootView;
    private ViewGroup parent;
    /**
     * screenWidth is read only in bind, and only when badgeEnabled is true.
     */
    public int screenWidth;
    public boolean badgeEnabled;
    Context context;
    /**
     * Kept so the listener added by a previous bind can be removed before a new one is added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener pagerLayoutListener;

    /**
     * context must be a MainActivity, because every shortcut button casts context to it. The
     * pager adapter takes its context from parent.
     */
    public NewsViewHolder(View view, ViewGroup parent, final Context context) {
        super(view);
        rootView = view;
        this.parent = parent;
        this.context = context;
        // The empty listener makes the root clickable, so a tap on the card background does
        // nothing.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void bind(NewsHolder newsCard) {
        // The pager always gets a one-element list built from the bound item.
        ArrayList<News> news = new ArrayList<News>();
        news.add(newsCard.news);

        // A new adapter is made on every bind, so the pages hold only this item.
        NewsImagePagerAdapter newsImagePagerAdapter = new NewsImagePagerAdapter(this,parent.getContext());
        newsImagePagerAdapter.setNews(news);

        ViewPager newsPager = (ViewPager) rootView.findViewById(R.id.imagePager);
        newsPager.setAdapter(newsImagePagerAdapter);
        newsPager.setCurrentItem(0);

        CirclePageIndicator newsIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        newsIndicator.setViewPager(newsPager);

        // With the one-element list built above, this condition always holds, so the dot indicator
        // is always hidden.
        if (news.size() == 1) {
            newsIndicator.setVisibility(View.GONE);
        }

        // Each shortcut casts the constructor's context to MainActivity at tap time. Any other
        // activity type throws ClassCastException when a shortcut is tapped.
        HomeActionButton drugHAB = (HomeActionButton) rootView.findViewById(R.id.drugHAB);
        drugHAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).openDrugSearch();
            }
        });

        final HomeActionButton clinicalNewsHAB = (HomeActionButton) rootView.findViewById(R.id.clinicalNewsHAB);
        clinicalNewsHAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openClinicalNews();
            }
        });

        HomeActionButton refBookHAB = (HomeActionButton) rootView.findViewById(R.id.diseaseHAB);
        refBookHAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openGuidelines();
            }
        });

        final HomeActionButton generalNewsHAB = (HomeActionButton) rootView.findViewById(R.id.generalNewsHAB);
        generalNewsHAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openGeneralNews();
            }
        });

        final HomeActionButton specialReportHab = (HomeActionButton) rootView.findViewById(R.id.specialReportHAB);
        specialReportHab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).openSpecialReports();
            }
        });

        SessionPreferences sp = new SessionPreferences(context);
        sp.getUserProfile();

        // Keep the content below the pager once the pager has been measured
        final LinearLayout pagerLayout = (LinearLayout)rootView.findViewById(R.id.pagerLayout);
        // Without this removal, every bind of the same holder would add one more listener to the
        // pager's observer.
        if (pagerLayoutListener != null) {
            newsPager.getViewTreeObserver().removeGlobalOnLayoutListener(pagerLayoutListener);
        }
        pagerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every global layout pass. For example, a pager measured at 600 px gives
                // a top padding of 500 px.
                pagerLayout.setPadding(0,newsPager.getMeasuredHeight()-100,0,0);
            }
        };
        newsPager.getViewTreeObserver().addOnGlobalLayoutListener(pagerLayoutListener);

        if (badgeEnabled) {
            // The button layout's width becomes 40% of screenWidth, rounded up. For example, 1081
            // px gives 432.4, which becomes 433. The existing LayoutParams object is changed in
            // place.
            double defaultWidth = screenWidth * 0.4;
            ViewGroup.LayoutParams params = ((LinearLayout)rootView.findViewById(R.id.button_layout)).getLayoutParams();
            params.width = (int) Math.ceil(defaultWidth);
        }

        ContentCache cache = new ContentCache(context, CacheKey.HOME_CACHE);
        // If no counts are cached, every badge keeps what it showed before.
        BadgeCounts badgeCounts = cache.getBadgeNotification();

        if (badgeCounts != null) {
            int specialReportsCounts = 0;
            int itemCount = 0;
            // Both the special-report count and the conference count depend on
            // specialReportOpened, and their sum goes on the special-reports badge. For example,
            // 60 + 45 = 105 shows as 99+.
            if(badgeCounts.specialReportCount != 0 && badgeCounts.specialReportOpened)
                specialReportsCounts = badgeCounts.specialReportCount;

            if(badgeCounts.conferenceCount != 0 && badgeCounts.specialReportOpened)
                itemCount = badgeCounts.conferenceCount;

            itemCount += specialReportsCounts;

            // badgeEnabled chooses where counts go: badges on the action buttons, or separate
            // TextViews. Each count shows only when it is nonzero and its opened flag is true;
            // otherwise the badge gets an empty string. Counts of 100 or more show as 99+, so 42
            // shows as 42 and 150 as 99+.
            if(badgeEnabled) {
                if (badgeCounts.clinicalNewsCount != 0 && badgeCounts.clinicalNewsOpened)
                    clinicalNewsHAB.setBadgeValue((badgeCounts.clinicalNewsCount >= 100) ? "99+" : Integer.toString(badgeCounts.clinicalNewsCount));
                else
                    clinicalNewsHAB.setBadgeValue("");

                if(badgeCounts.generalNewsCount != 0 && badgeCounts.generalNewsOpened)
                    generalNewsHAB.setBadgeValue((badgeCounts.generalNewsCount >= 100) ? "99+" : Integer.toString(badgeCounts.generalNewsCount));
                else
                    generalNewsHAB.setBadgeValue("");

                if(itemCount != 0)
                    specialReportHab.setBadgeValue((itemCount >= 100)?"99+" : Integer.toString(itemCount));
                else
                    specialReportHab.setBadgeValue("");

            } else {

                // These TextViews are looked up on every bind. The layout must contain them
                // whenever badgeEnabled is false.
                TextView badgeGeneralNews = (TextView) rootView.findViewById(R.id.tv_badge_general_news);
                TextView badgeClinicalNews = (TextView) rootView.findViewById(R.id.tv_badge_clinical_news);
                TextView badgeSpecialReport = (TextView) rootView.findViewById(R.id.tv_badge_special_reports);

                if(badgeCounts.generalNewsCount != 0 && badgeCounts.generalNewsOpened)
                    badgeGeneralNews.setText((badgeCounts.generalNewsCount >= 100)?"99+":Integer.toString(badgeCounts.generalNewsCount));
                else
                    badgeGeneralNews.setText("");

                if(badgeCounts.clinicalNewsCount != 0 && badgeCounts.clinicalNewsOpened)
                    badgeClinicalNews.setText((badgeCounts.clinicalNewsCount >= 100)?"99+":Integer.toString(badgeCounts.clinicalNewsCount));
                else
                    badgeClinicalNews.setText("");

                if(itemCount != 0)
                    badgeSpecialReport.setText((itemCount >= 100)?"99+":Integer.toString(itemCount));
                else
                    badgeSpecialReport.setText("");

            }
        }


        // The general news shortcut is hidden only when both channels are cached and both hold no
        // news. If either channel is missing from the cache, the button is left as it is.
        CacheEntry mostReadChannel = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
        CacheEntry latestNewsChannel = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);

        if(mostReadChannel != null && latestNewsChannel != null) {
            if (mostReadChannel.newsList.size() == 0 && latestNewsChannel.newsList.size() == 0) {
                ((HomeActionButton) rootView.findViewById(R.id.generalNewsHAB)).setVisibility(View.GONE);
            }
        }

        if("IN".equals("CN")) {
            ((HomeActionButton) rootView.findViewById(R.id.generalNewsHAB)).setVisibility(View.GONE);
        }
    }
}
