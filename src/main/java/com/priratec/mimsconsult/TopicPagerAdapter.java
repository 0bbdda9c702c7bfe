package com.priratec.mimsconsult;

import android.support.v4.view.PagerAdapter;

/**
 * Abstract pager adapter for topic pages.
 */
public abstract class TopicPagerAdapter extends PagerAdapter {
}
