/*
 * Replaces the content of the homeFragment container with a new HomeFragment. The fragment is
 * built from the highlightList, topHighlight and latestNewsList of MainActivity, with initDummyKey
 * false, and is stored in the activity's homeFragment field.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.priratec.mimsconsult.home.HomeFragment;

import in.mimsconsult.mims.com.R;

final class HomeFragmentReloadTask implements Runnable {
    private MainActivity outerActivity;

    HomeFragmentReloadTask(MainActivity activity) {
        outerActivity = activity;
    }

    @Override
    public final void run() {
        outerActivity.homeFragment = new HomeFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(HomeFragment.highlightKey, outerActivity.highlightList);
        bundle.putSerializable(HomeFragment.superHighlightKey, outerActivity.topHighlight);
        bundle.putSerializable(HomeFragment.latestNewsKey, outerActivity.latestNewsList);
        bundle.putBoolean(HomeFragment.initDummyKey, false);
        outerActivity.homeFragment.setArguments(bundle);

        FragmentManager fm = outerActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        try {
            transaction.replace(R.id.homeFragment, outerActivity.homeFragment);
            // Commits even after the activity's state is saved, accepting that the replacement can
            // be lost if that state is restored; any exception is only printed.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
