/*
 * Builds ViewPager pages for a list of news items. setNews inflates one page per item, shows the
 * first cover image, the title and a formatted publish date, and makes the page open the detail
 * screen. The pager then reuses those prebuilt views: instantiateItem attaches a stored view and
 * destroyItem only detaches it. Image loading and clicks go through owner.context, so setNews
 * needs a fully built NewsViewHolder.
 */
package com.priratec.mimsconsult.home.cards;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.PubAbstractTopicDetailActivity;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.SuperHighlightDetailActivity;
import com.priratec.mimsconsult.utils.AppUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

final class NewsImagePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Holds one inflated page per news item, in list order. getCount and instantiateItem read only
     * this list.
     */
    private ArrayList<View> pageViews;
    private ArrayList<News> newsItems;

    /**
     * Image loading, date formatting and page clicks go through owner.context, which must be a
     * MainActivity.
     */
    final NewsViewHolder owner;

    public NewsImagePagerAdapter(NewsViewHolder owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.pageViews = new ArrayList<View>();
    }

    /**
     * If context is null, setNews only stores the list and no pages are built. Each call appends
     * pages for the items it is given.
     */
    public void setNews(ArrayList<News> news) {
        newsItems = news;

        if (context != null) {
            for (int i = 0; i < news.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.latest_highlight_item, null);

                final News newsItem = newsItems.get(i);

                ImageView newsItemView = (ImageView) view.findViewById(R.id.highlight_imageview);

                // Only the first cover image is used. With no cover images, nothing is loaded into
                // the ImageView. An empty originalImageUrl falls back to the thumbnail URL.
                if(newsItem.coverImageItems.size() != 0) {
                    if (newsItem.coverImageItems.get(0).originalImageUrl.equals(""))
                        Picasso.with(owner.context).load(newsItem.coverImageItems.get(0).originalThumbnailImageUrl).into(newsItemView);
                    else
                        Picasso.with(owner.context).load(newsItem.coverImageItems.get(0).originalImageUrl).into(newsItemView);
                }
                TextView newsTitle = (TextView) view.findViewById(R.id.tv_article_title);
                newsTitle.setText(newsItem.title);

                TextView newsDescription = (TextView) view.findViewById(R.id.tv_article_description);
                newsDescription.setText(AppUtils.formatRelativeDate(newsItem.publishDate, "dd MMM yyyy, hh:mm aa", owner.context));

                // newsItem is captured separately for each page, so every page opens its own item.
                // The extra holds that item's index from MainActivity.indexOfNews, not its id.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent supHighlightDetailIntent = new Intent(owner.context, SuperHighlightDetailActivity.class);
                        supHighlightDetailIntent.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, ((MainActivity) owner.context).indexOfNews(newsItem.id));
                        owner.context.startActivity(supHighlightDetailIntent);

                    }
                });

                pageViews.add(view);
            }
        }
    }

    /**
     * Only detaches the page. The view stays in pageViews, and instantiateItem adds it back later.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 0 when no pages were built, for example after setNews ran with a null context.
        return (pageViews != null && pageViews.size() > 0) ? pageViews.size() : 0;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Pages are reused as they are, not inflated again.
        final View pageView = pageViews.get(position);

        // A View can have only one parent, and addView throws if it already has one. So a page
        // still attached somewhere else is detached first.
        if(pageView.getParent() != null)
            ((ViewGroup)pageView.getParent()).removeView(pageView);

        ((ViewPager) container).addView(pageView, 0);

        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so comparing identity is enough.
        return view == ((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the adapter adds nothing to the pager's saved state.
        return null;
    }
}
