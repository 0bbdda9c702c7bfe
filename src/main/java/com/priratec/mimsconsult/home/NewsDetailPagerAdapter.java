/*
 * Pager adapter for article detail pages. populatePages inflates one view per article up front,
 * getCount reports those views, and instantiateItem attaches a view and fills it. The first time
 * an article is shown, it starts a TopicTask on the detail activity (unless the host activity's
 * visible flag is set) and marks the article map as loaded; later showings call openNewsPageInView
 * directly. Returning POSITION_NONE means every notifyDataSetChanged destroys and re-creates the
 * pages.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public abstract class NewsDetailPagerAdapter extends PagerAdapter {
    /**
     * This is the caller's own list, not a copy, so the set call in instantiateItem writes into
     * the list the caller holds.
     */
    private ArrayList<News> newsList;
    private ArrayList<View> pageViews;
    private LayoutInflater inflater;
    private PubAbstractTopicDetailActivityNew detailActivity;
    private Activity hostActivity;

    public NewsDetailPagerAdapter(PubAbstractTopicDetailActivityNew detailActivity, Activity activity, ArrayList newsList) {
        this.detailActivity = detailActivity;
        this.hostActivity = activity;
        this.newsList = newsList;

        inflater = (LayoutInflater) hostActivity.getApplicationContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        pageViews = new ArrayList<>();
    }

    /**
     * Must run before the pager asks for pages, because getCount is 0 until then. Views are
     * appended, not replaced: three articles give three pages, and a second call would add three
     * more.
     */
    public void populatePages(int startPos) {
        if (newsList != null && newsList.size() > 0) {
            int i = 0;

            while (i < newsList.size()) {
                View view;
                // Inflated with no parent so that the ViewPager can take it as a child later.
                view = inflater.inflate(R.layout.news_detail_item_row_layout, null);
                pageViews.add(view);

                i++;
            }
        }
    }

    /**
     * The view is only detached; it stays in pageViews, so instantiateItem can attach the same
     * view again.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    /**
     * The count is the number of inflated views, not the size of newsList.
     */
    @Override
    public int getCount() {
        int count = 0;

        if (pageViews != null && pageViews.size() > 0) {
            count = pageViews.size();
        }

        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved for the pager, so pages are built again rather than restored.
        return null;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Pages are taken from the views inflated in populatePages, so position must be below
        // their count.
        View updatedView = pageViews.get(position);
        ((ViewPager) container).addView(updatedView, 0);

        News newsHolder = newsList.get(position);
        // Prefers the priority channel's MIMSChannelId, else the article's own channel id; if both
        // are null, the activity's channel name is used.
        String channelName = newsHolder.newsPriorityChannel == null ? newsHolder.mimsChannelId : newsHolder.newsPriorityChannel.MIMSChannelId;

        if (channelName == null) {
            channelName = detailActivity.getChannelName();
        }

        if (channelName == null) {
            channelName = newsHolder.newsPriorityChannel == null ? newsHolder.mimsChannelId : newsHolder.newsPriorityChannel.MIMSChannelId;
        }

        //requesting data for the first time
        if (newsHolder.map.get(PubAbstractTopicDetailActivityNew.HAS_LOADED_KEY) == null) {
            // The stored user profile supplies the email, token and version that the task needs.
            SessionPreferences userPrefs = new SessionPreferences(detailActivity.getApplicationContext());
            UserCredentials userProfile = userPrefs.getUserProfile();

            // The task starts only while the host's visible flag is false, but the loaded mark
            // below is set either way, so a page skipped here goes to openNewsPageInView the next
            // time it is shown.
            if (!((BaseAppCompatListActivity) hostActivity).visible) {
                detailActivity.requestType = detailActivity.getRequestType();
                detailActivity.adsHelper = new TopicTask(detailActivity, detailActivity.requestType, newsHolder.server_source);
                detailActivity.adsHelper.execute(userProfile.email, userProfile.token, userProfile.version, channelName, newsHolder.id, updatedView);
            }

            // Any non-null value counts as loaded; "1" is just the marker.
            newsHolder.map.put(PubAbstractTopicDetailActivityNew.HAS_LOADED_KEY, "1");
            newsList.set(position, newsHolder);

        } else {
            detailActivity.openNewsPageInView(channelName, newsHolder.id, newsHolder.title, updatedView);
        }

        // Keeps the action bar above the page views that were just added to the content layout.
        RelativeLayout relativeLayout = (RelativeLayout) detailActivity.findViewById(R.id.content_layout);
        relativeLayout.bringChildToFront(detailActivity.actionBar);

        return updatedView;
    }

}
