/*
 * Base fragment for home screens that constructs a ServiceUrls with its context on every create
 * and discards it, so only the constructor's side effects matter.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.priratec.analytics.ServiceUrls;

public class BaseHomeFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ServiceUrls(getContext());
    }
}
