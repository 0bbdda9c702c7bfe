package com.priratec.mimsconsult.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager Adapter for Swiping functionality
 */
final class NewsPagerAdapter extends FragmentPagerAdapter {

    /**
     * A list of the fragments shown by the pager
     */
    private final List<Fragment> fragments = new ArrayList<>();
    /**
     * A list of fragments fragment titles
     */
    private final List<String> titles = new ArrayList<>();

    /**
     * NewsPagerAdapter constructor
     *
     * @param context the context of the activity
     * @param fm      a FragmentManager instance
     */
    public NewsPagerAdapter(BaseAppCompatNewsListActivity context, FragmentManager fm) {
        super(fm);
    }

    /**
     * This method adds a fragment to the list of fragments
     *
     * @param fragment the fragment to be added
     * @param title    the title of the fragment to be added
     */
    public final void addFragment(Fragment fragment, String title) {
        // Both lists grow together, so index i of titles names fragment i. Nothing is ever
        // removed.
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * This method returns the fragment item at a specific position in a list
     */
    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions without an existing fragment, then
        // keeps that instance.
        return fragments.get(position);
    }

    /**
     * This method returns the number of fragments
     */
    @Override
    public final int getCount() {
        // Fragments added after the adapter is attached need notifyDataSetChanged to appear.
        return fragments.size();
    }

    /**
     * This method returns the fragment title at a specific position in a list
     */
    @Override
    public final CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
