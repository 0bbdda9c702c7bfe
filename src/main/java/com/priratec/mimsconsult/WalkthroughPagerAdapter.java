/*
 * Pager adapter that shows one walkthrough image per page from a list of drawable resource ids.
 * loadPages inflates one walkthrough_item_layout view per id, in list order, and must run before
 * the pager asks for pages; until then getCount is 0. instantiateItem attaches the prepared view
 * and returns it, isViewFromObject matches it by identity, and destroyItem removes it again.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Iterator;

final class WalkthroughPagerAdapter
        extends PagerAdapter {
    private WalkthroughDisplayActivity activity;
    private Context context;
    private ArrayList<Integer> imageIds;
    private ArrayList<View> pageViews;

    public WalkthroughPagerAdapter(WalkthroughDisplayActivity walkthroughDisplayActivity, Context context, ArrayList<Integer> arrayList) {
        this.activity = walkthroughDisplayActivity;
        this.context = context;
        this.imageIds = arrayList;
        this.pageViews = new ArrayList();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public final void loadPages() {
        // A null or empty id list leaves existing pages in place. Otherwise the list is cleared
        // first, so calling again does not append duplicates. Three ids yield three pages, and
        // getCount returns 3.
        if (this.imageIds != null && this.imageIds.size() > 0) {
            this.pageViews.clear();
            ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
            Display defaultDisplay = this.activity.getWindowManager().getDefaultDisplay();
            defaultDisplay.getWidth();
            defaultDisplay.getHeight();
            Iterator it = this.imageIds.iterator();
            while (it.hasNext()) {
                Integer num = (Integer) it.next();
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflate = layoutInflater.inflate(R.layout.walkthrough_item_layout, null);
                ((ImageView) inflate.findViewById(R.id.imgAds)).setImageResource(num.intValue());
                this.pageViews.add(inflate);
            }
        }
    }

    @Override
    public final Object instantiateItem(View view, int position) {
        View page = this.pageViews.get(position);
        ((ViewPager) view).addView(page, 0);
        return page;
    }

    @Override
    public final void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public final int getCount() {
        return (this.pageViews == null || this.pageViews.size() <= 0) ? 0 : this.pageViews.size();
    }

    @Override
    public final Parcelable saveState() {
        // No pager state is saved.
        return null;
    }
}
