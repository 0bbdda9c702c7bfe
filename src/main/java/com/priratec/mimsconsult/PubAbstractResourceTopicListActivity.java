/*
 * Subclasses supply the adapter, the click listener, the cache lookup and the page loading, and
 * onCreate wires these together in a fixed order. The adapter and the click listener both hold the
 * same newsItems list, which setNewsItems changes in place. Each change therefore shows up after
 * notifyDataSetChanged. When the footer row is tapped it disables itself, and it stays disabled
 * until a subclass calls finishLoading.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.GuidelineCategory;
import com.priratec.mimsconsult.services.PubResourceListTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * List of one resource kind (news, clinical, special report, multimedia, brand) of a disease or
 * brand. Shows the cached list or loads the first page; a footer row loads the next page.
 */
public abstract class PubAbstractResourceTopicListActivity extends AbstractActivity implements ServiceCallback {
	protected GuidelineCategory entityType;
	protected String caller, newsName, category, loadingMessage = "";
	/**
	 * Starting at firstValue means the first setNewsItems call replaces the list rather than
	 * adding to it.
	 */
	protected int viewMode = ViewModeIds.firstValue, loadMode;
	protected PubResourceListTask listTask;
	protected ProgressDialog progressDialog;
	protected NewsListAdapter3 adapter;
	protected LoadMoreView loadMoreView;
	/**
	 * This list is never reassigned, only modified, so the adapter and the click listener always
	 * see the current items.
	 */
	protected ArrayList<News> newsItems = new ArrayList<News>();

	protected abstract AdapterView.OnItemClickListener createItemClickListener(ArrayList<News> items);
	protected abstract NewsListAdapter3 createAdapter(Activity activity, ArrayList items);
	public abstract void loadInitialPage();
	protected abstract void loadPage(int mode);
	public abstract void loadMore();
	protected abstract void hideActionBar();
	protected abstract void trackScreenView();
	protected abstract boolean isSectionHeaderEnabled();
	protected abstract CacheEntry getCachedNews();

	/** Footer row: tapping it loads the next page. */
	protected final class LoadMoreView extends TextView {
		LoadMoreView() {
			super(PubAbstractResourceTopicListActivity.this);
			setText(R.string.str_load_more);
			setPadding(0, 30, 0, 30);
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Disabling the footer stops further taps from starting another load until
					// finishLoading re-enables it.
					setEnabled(false);
					loadMore();
				}
			});
		}

		public void finishLoading() {
			setEnabled(true);
		}
	}

	protected final UserCredentials parseUserInfo(String response) throws JSONException {
		// Returns whatever saveResponse builds from the response, and a JSONException from it
		// passes through to the caller.
		return saveResponse(response);
	}

	/** firstValue replaces the shown list, thirdValue appends, secondValue puts the items in front. */
	protected final void setNewsItems(ArrayList<News> items) {
		// Example: with 5 items shown and 3 new ones, thirdValue gives 8 items with the new ones
		// last. secondValue gives 8 with them first, and any other mode leaves just the 3.
		if (viewMode == ViewModeIds.thirdValue) {
			newsItems.addAll(items);
		} else if (viewMode == ViewModeIds.secondValue) {
			newsItems.addAll(0, items);
		} else {
			newsItems.clear();
			newsItems.addAll(items);
		}
	}

	protected final AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdLoaded() {
				// The ad area is made visible only once an ad has actually loaded.
				findViewById(R.id.ads_layout).setVisibility(View.VISIBLE);
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_topic_list_layout);
		appHelper = new NetworkChecker(getApplicationContext(), this);
		userPrefs = new SessionPreferences(getApplicationContext());
		// A missing extra leaves the matching field null.
		entityType = (GuidelineCategory) getIntent().getSerializableExtra(ENTITY_TYPE_KEY);
		category = getIntent().getStringExtra("id");
		caller = getIntent().getStringExtra("caller");
		newsName = getIntent().getStringExtra("name");
		loadingMessage = getString(R.string.str_loading_recent_articles);

		ListView listView = (ListView) findViewById(R.id.listView);
		// the header row shifts item positions by one, as the click listeners expect
		listView.addHeaderView(new View(this));
		// The header and footer are added before setAdapter because older ListView versions
		// require that order.
		loadMoreView = new LoadMoreView();
		listView.addFooterView(loadMoreView);
		adapter = createAdapter(this, newsItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(createItemClickListener(newsItems));
		hideActionBar();
		// The ad is requested only when the subclass enables section headers.
		if (isSectionHeaderEnabled()) {
			showAd((RelativeLayout) findViewById(R.id.ads_layout), createAdListener());
		}

		CacheEntry cache = getCachedNews();
		// The cache is used only while offline. When the network is available, the first page is
		// always loaded, even if a cached list exists.
		if (!appHelper.isNetworkAvailable() && cache != null && cache.newsList != null) {
			setNewsItems(cache.newsList);
			adapter.notifyDataSetChanged();
		} else if (appHelper.isNetworkAvailable()) {
			loadInitialPage();
		} else {
			// Offline with no cached list, only an error alert is shown.
			DialogHelper.showAlert(this, getString(R.string.str_network_error),
					getString(R.string.str_network_error_long_desc), false);
		}
		// Runs in every branch, so the screen view is tracked whether the list came from the
		// cache, the network or neither.
		trackScreenView();
	}
}
