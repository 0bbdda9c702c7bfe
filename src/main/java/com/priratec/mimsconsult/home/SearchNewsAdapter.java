/*
 * Subclass of NewsDetailPagerAdapter that adds nothing; its constructor passes both activities and
 * the untyped card list straight to the parent.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;

import java.util.ArrayList;

public final class SearchNewsAdapter extends NewsDetailPagerAdapter {
    public SearchNewsAdapter(GeneralNewsSearchDetailActivity GeneralNewsSearchDetailActivity,
                             Activity activity,
                             ArrayList newsCards) {
        super(GeneralNewsSearchDetailActivity, activity, newsCards);
    }
}
