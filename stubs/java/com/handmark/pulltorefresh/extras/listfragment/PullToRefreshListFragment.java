// Stand-in for the pulltorefresh 2.1.1 extras' list fragment (not in the served apklib): a support
// ListFragment whose ListView is swapped for a PullToRefreshListView; only the members this app calls.
package com.handmark.pulltorefresh.extras.listfragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PullToRefreshListFragment extends ListFragment {
	private PullToRefreshListView ptrList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		View lv = layout.findViewById(android.R.id.list);
		ViewGroup parent = (ViewGroup) lv.getParent();
		int i = parent.indexOfChild(lv);
		parent.removeViewAt(i);
		ptrList = new PullToRefreshListView(getActivity());
		parent.addView(ptrList, i, lv.getLayoutParams());
		return layout;
	}

	public final PullToRefreshListView getPullToRefreshListView() {
		return ptrList;
	}
}
