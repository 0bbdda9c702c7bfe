/*
 * Concrete NewsDetailPagerAdapter for the super-highlight detail screen; it adds no behaviour and
 * only narrows the first constructor argument to SuperHighlightDetailActivity.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;

import java.util.ArrayList;

public final class SuperHighlightPagerAdapter extends NewsDetailPagerAdapter {
    public SuperHighlightPagerAdapter(SuperHighlightDetailActivity superHighlightDetailActivity, Activity activity, ArrayList newsList) {
        super(superHighlightDetailActivity, activity, newsList);
    }
}
