/*
 * Builds the detail screen for a publication resource topic on top of the clinical-news detail
 * screen. It records the guideline category passed in the intent and turns off the navigation
 * listener before base creation runs. It puts a back button, a font-size action and a share action
 * on the action bar. loadTopicItems assembles the item list: a channel header, then the
 * neighbouring topics from newsList, then, unless cacheOnly is set, most-read and latest news
 * sections read from the clinical-news content cache. Screen changes slide right-to-left going
 * forward and left-to-right going back.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;

import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.ClinicalNewsListActivity;
import com.priratec.mimsconsult.home.ContentMode;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.NewsItem;
import com.priratec.mimsconsult.home.ShareAction;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
import com.priratec.mimsconsult.home.item.NewsRequest;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public abstract class PubAbstractResourceTopicDetailActivity extends ClinicalNewsDetailActivity {
    /**
     * entity type extra name
     */
    public static String entityTypeExtra = "entity_type";
    public static String indexExtra = INDEX_KEY;
    public static String EXTRA_NEWS = "topic";
    /**
     * entity type
     */
    GuidelineCategory entityType;
    /**
     * channel id
     */
    String channelId2;
    PubResourceListTask resourceItem;
    @Override
    protected void setupViews() {
        // Actions are added in this order, font size first and share second, after the back button
        // is set as the home action.
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setHomeAction(new BackButtonAction(this));
        menuListener = new FontSizeAction(this);
        actionBar.addAction(menuListener);
        pageMenuListener = new ShareAction(this);
        actionBar.addAction(pageMenuListener);
    }

    @Override
    public final ArrayList<BaseModel> loadTopicItems(String title, String topicId) {
        ArrayList<BaseModel> topicItems = new ArrayList<BaseModel>();
        topicItems.add(new ChannelEntry(title, serverSource));
        int currentIndex = indexOfNews(topicId);
        NewsItem currentNews = null;
        // The topic after the current one becomes a DETAIL request. It is skipped when the current
        // topic is the last in newsList.
        if (currentIndex != newsList.size() - 1) {
            currentNews = new NewsItem(newsList.get(currentIndex + 1), this);
            topicItems.add(new NewsRequest(currentNews, channelId2, true, ContentMode.DETAIL));
        }
        // The topic before the current one becomes a SUMMARY request. It is skipped when the
        // current topic is first.
        if (currentIndex != 0) {
            currentNews = new NewsItem(newsList.get(currentIndex - 1), this);
            topicItems.add(new NewsRequest(currentNews, channelId2, true, ContentMode.SUMMARY));
        }
        // When cacheOnly is set, the list ends after the neighbouring topics.
        if (!cacheOnly) {
            //Articles
            ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS);
            CacheEntry entry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.MOST_READ_ID);
            if (entry != null) {
                ArrayList<NewsItem> mostRecent = new ArrayList<NewsItem>();
                // At most 10 most-read items are taken. A shorter cached list is taken whole.
                for (int i = 0; i < entry.newsList.size() && i < 10; i++) {
                    mostRecent.add(new NewsItem(entry.newsList.get(i), this));
                }
                // The section header is added whenever the cache entry exists, even when its list
                // is empty.
                topicItems.add(new HomeSection(getString(R.string.str_most_read_articles), 3, false));
                for (int i = 0; i < mostRecent.size(); i++) {
                    topicItems.add(new NewsRequest(mostRecent.get(i), ClinicalNewsListActivity.MOST_READ_ID, true));
                }
            }

            entry = cache.getClinicalNewsChannel(ClinicalNewsListActivity.LATEST_NEWS_ID);
            ArrayList<NewsItem> latestNews = new ArrayList<NewsItem>();
            if (entry != null) {
                // Latest news is capped at 5 items, read from the same cache instance.
                for (int i = 0; i < entry.newsList.size() && i < 5; i++) {
                    latestNews.add(new NewsItem(entry.newsList.get(i), this));
                }
                topicItems.add(new HomeSection(getString(R.string.str_latest_news), 3, false));
                for (int i = 0; i < latestNews.size(); i++) {
                    topicItems.add(new NewsRequest(latestNews.get(i), ClinicalNewsListActivity.LATEST_NEWS_ID, true));
                }
            }
        }

        return topicItems;
    }

    @Override
    public final void transitionForward() {
        this.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    @Override
    public final void transitionBack() {
        this.overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // entityType and useNavListener are set before super.onCreate, so both are already in
        // place while the base class's creation runs.
        this.entityType = (GuidelineCategory) this.getIntent().getSerializableExtra(entityTypeExtra);
        useNavListener = false;
        super.onCreate(savedInstanceState);
    }

}
