/*
 * Base screen for a pull-to-refresh news list. onCreate wires the list fragment, home action and
 * optional ads, then shows the cache or an error when offline. When online it calls loadNews if
 * there is no cache or a refresh was requested, and otherwise shows the cache. showNews merges
 * each batch into the list according to the inherited loadMode and attaches a fresh adapter. A
 * broadcast receiver is registered in onResume and unregistered in onPause, and each broadcast
 * triggers a first-mode reload. onResume also calls refreshData whenever the network is up.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public abstract class PubAbstractTopicListActivity extends PubBaseAbstractListActivity implements OnRefreshListener2<ListView>, ServiceCallback{

	protected int pageIndex;
	protected ProgressDialog progressDialog;
	protected String loadingMessage = "";
	private PullToRefreshListFragment listFragment;
	protected PullToRefreshListView pullToRefreshList;
	protected NewsListAdapter3 adapter;
	ArrayList<News> newsList;
	/**
	 * Boolean intent extra that forces a network load even when a cache entry exists.
	 */
	private static String EXTRA_REFRESH = "refresh";
	private MyListener refreshReceiver = null;
	private boolean receiverRegistered = false;
	private boolean fromRefresh = false;
	private boolean isRefreshing = false;
	
	protected abstract CacheEntry loadCache();
	protected abstract NewsListAdapter3 createAdapter(Activity activity,
			ArrayList newsList);
	protected abstract void loadNews(int loadMode);
	protected abstract AdapterView.OnItemClickListener createItemClickListener(ArrayList<News> newsList);
	protected abstract void refreshData();
	protected abstract void initViews();
	protected abstract boolean hasAds();
	 
  /**
   * On a successful ad load the ads layout is shown; on failure the list view's margins are set to
   * zero.
   */
  protected final AdListener createAdListener(){
    	return new AdListener(){
    		@Override
    		public void onAdLoaded(){
    			RelativeLayout adsLayout = (RelativeLayout)findViewById(R.id.ads_layout);
    			adsLayout.setVisibility(View.VISIBLE);
    		}
    		
    		@Override
    		public void onAdFailedToLoad(int error){
    		ListView listView = pullToRefreshList.getRefreshableView();
    		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)listView.getLayoutParams();
    		lp.setMargins(0,0,0,0);
    		listView.setLayoutParams(lp);
    		}
    	};
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		enterAnimation();
		loadingMessage = getString(R.string.str_loading_recent_articles);
		setContentView(R.layout.news_layout);
		
		appHelper = new NetworkChecker(getApplicationContext(), this);
		
		listFragment = (PullToRefreshListFragment)getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
		pullToRefreshList = listFragment.getPullToRefreshListView();
		pullToRefreshList.setOnRefreshListener(this);
		ListView newsListView = pullToRefreshList.getRefreshableView();
		
		fromRefresh = getIntent().getBooleanExtra(EXTRA_REFRESH, false);

		ActionBar topBar = (ActionBar)findViewById(R.id.actionbar);
		topBar.setHomeAction(new TopicListBackListener(this));
		
		if (hasAds()) {
	        showAd(newsListView, createAdListener());
	      }
		
		CacheEntry cache = loadCache();
	
		userPrefs = new SessionPreferences(getApplicationContext());
		// With loadMode still at its first value this sets an empty list and attaches an adapter,
		// so the fragment has a list before any data arrives.
		showNews(new ArrayList<News>());

		
		if (!appHelper.isNetworkAvailable()) {
			if (cache == null) {
				DialogHelper.showDialog(this,
						getString(R.string.str_network_error),
						getString(R.string.str_network_error_long_desc), false);
			} else {
				showNews(cache.newsList);
			}
		} else {
			loadingMessage = getString(R.string.str_loading_recent_articles);
	
			if (cache == null || fromRefresh) {
				loadNews(ViewModeIds.firstValue);
			} else {
				showNews(cache.newsList);
			}
		}
		
		// Created here but registered only in onResume, pairing with the unregister in onPause.
		refreshReceiver = new MyListener(this);
		
		initViews();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(refreshReceiver);
		receiverRegistered = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		registerReceiver(refreshReceiver, new IntentFilter("com.mimsconsult.specialreport.refresh_list"));

		receiverRegistered = false;

		if (appHelper.isNetworkAvailable()) {
			// Runs on every resume with a network, including the one straight after onCreate.
			refreshData();
		}
	}
	
	public class MyListener extends BroadcastReceiver {
		private PubAbstractTopicListActivity activity = null;

		protected MyListener(PubAbstractTopicListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action string must match the filter registered in onResume.
			if (intent.getAction().equals("com.mimsconsult.specialreport.refresh_list")) {
				activity.loadingMessage = activity.getString(R.string.str_loading_recent_articles);
				activity.loadNews(ViewModeIds.firstValue);
			}
		}

	}
	
  /**
   * Replaces the list on the first call or in first mode. In other modes non-empty batches are
   * appended: 20 shown plus a batch of 10 gives 30, and an empty batch leaves 20.
   */
  protected final void showNews(ArrayList<News> articleList) {
    try {

      if (newsList == null || loadMode == ViewModeIds.firstValue) {
        newsList = articleList;
      } else {
        if (articleList.size() > 0) {
          newsList.addAll(articleList);
        }
      }
      adapter = createAdapter(PubAbstractTopicListActivity.this, newsList);
      final ListView newsListView = pullToRefreshList.getRefreshableView();

      // Second mode restores the first visible row once the new adapter is laid out. Third mode
      // jumps to the end of the list after 500 ms.
      if (loadMode == ViewModeIds.secondValue) {
        final int firstVisible = newsListView.getFirstVisiblePosition();
        newsListView.post(new Runnable() {
          public void run() {
            newsListView.setSelectionFromTop(firstVisible, 0);
          }
        });
      } else if (loadMode == ViewModeIds.thirdValue) {
        newsListView.postDelayed(new Runnable() {
          public void run() {
            newsListView.setSelection(newsList.size());
          }
        }, 500);
      }

      newsListView.setOnItemClickListener(createItemClickListener(newsList));

      listFragment = (PullToRefreshListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
      pullToRefreshList = listFragment.getPullToRefreshListView();
      pullToRefreshList.setOnRefreshListener(this);
      // This local newsList is the ListView and shadows the field of the same name.
      ListView newsList = pullToRefreshList.getRefreshableView();
      newsList.setAdapter(adapter);

      listFragment.setListShown(true);
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }
	
}
