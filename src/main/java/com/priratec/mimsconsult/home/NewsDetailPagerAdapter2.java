/*
 * Adds nothing to NewsDetailPagerAdapter; the constructor passes both activities and the item list
 * straight to the parent.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;

import java.util.ArrayList;

public final class NewsDetailPagerAdapter2 extends NewsDetailPagerAdapter {


    public NewsDetailPagerAdapter2(GeneralNewsDetailActivity activity, Activity currentActivity, ArrayList items) {
        super(activity, currentActivity, items);
    }
}
