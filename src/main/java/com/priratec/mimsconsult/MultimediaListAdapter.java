/*
 * Reuses the news detail pager adapter unchanged for multimedia articles, passing the detail
 * screen, activity and article list straight through.
 */
package com.priratec.mimsconsult;

import android.app.Activity;

import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;

import java.util.ArrayList;

public final class MultimediaListAdapter extends NewsDetailPagerAdapter {

    public MultimediaListAdapter (MultimediaDetailActivity parentView, Activity activity, ArrayList articles)
    {
        super(parentView, activity, articles);
    }

}
