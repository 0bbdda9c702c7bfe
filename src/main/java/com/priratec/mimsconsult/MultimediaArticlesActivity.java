/*
 * Shows a channel's multimedia articles in a pull-to-refresh list and opens the detail screen when
 * an article is tapped. onCreate builds the screen, shows an empty topic and starts the first
 * fetch. Every fetch is a SpecialReportTask that reports back to onResult, which parses the JSON
 * response into a SpecialReportTopic and hands it to displayTopic. displayTopic merges or replaces
 * the shared articles list according to loadMode, rebinds the adapter and caches the list. Pulling
 * down reloads the first page, and pulling up asks for the page after the last article shown.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.handmark.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.SpecialReportTopic;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.SpecialReportTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class MultimediaArticlesActivity extends AbstractActivity implements
		OnRefreshListener2<ListView>, ServiceCallback {

	NetworkChecker connectionChecker; 
	ListView listView;
	ProgressDialog progressDialog;
	NewsListAdapter2 adapter;
	private PullToRefreshListFragment listFragment;
	PullToRefreshListView pullToRefreshListView;
	SpecialReportTask articlesTask;
	private SessionPreferences session;
	/**
	 * One helper instance serves the network and request error dialogs for the whole screen.
	 */
	ErrorDialogs alertHelper = new ErrorDialogs();
	private Button loadMoreButton;
	String loadingMessage = "";
	/**
	 * When true, the next displayTopic call replaces the list even in append mode, then clears the
	 * flag so the override applies only once.
	 */
	boolean replaceArticles = false;
	protected String articleId = "";
	protected String channelId = "";
	/**
	 * Static, so the value is shared by every instance of this activity and is passed to the
	 * detail screen on each tap.
	 */
	static int page = 1;
	

	/**
	 * Decides how displayTopic treats the next result: TYPE_FIRST replaces the list, and any other
	 * mode appends to it. Only the pull handlers change it.
	 */
	private int loadMode = ArticleViewTypes.TYPE_FIRST;
	/**
	 * Holds the articles currently shown. Both the click listener and the pull-up handler read it,
	 * so it has to match what the adapter shows.
	 */
	protected ArrayList<News> articles;

	String title = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingMessage = getString(R.string.str_loading_recent_articles);

		this.setContentView(R.layout.news_layout);

		connectionChecker = new NetworkChecker(getApplicationContext(), this);
		listView = (ListView) findViewById(R.id.listView);

		listFragment = ((PullToRefreshListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_ptr_list));
		pullToRefreshListView = listFragment.getPullToRefreshListView();
		pullToRefreshListView.setOnRefreshListener(this);

		loadMoreButton = new Button(this);
		loadMoreButton.setText(R.string.str_load_more);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.str_multimedia);
		actionBar.setHomeAction(new MultimediaBackAction(this));
		actionBar.addAction(new MultimediaRefreshAction(this));
		actionBar.setVisibility(View.VISIBLE);

		// These extras are sent with every fetch. A missing extra gives null, which is then passed
		// on to the task unchanged.
		articleId = getIntent().getStringExtra("article_id");
		channelId = getIntent().getStringExtra("channel_id");;
		title = getIntent().getStringExtra("title_display");

		// Showing an empty topic first gets the list fragment and adapter in place before any data
		// arrives.
		SpecialReportTopic channel = new SpecialReportTopic();
		displayTopic(channel);
		fetchArticles();
	}

	

	/**
	 * Builds the list from a topic. The whole body is in a try block, so any failure is only
	 * printed, and the list keeps its previous adapter and contents.
	 */
	private void displayTopic(SpecialReportTopic channel) {
		try {
			// for a simple refresh, loadMode is first

			if (articles == null || loadMode == ArticleViewTypes.TYPE_FIRST) {
				articles = channel.topicItems;
			} else {
				if (channel.topicItems.size() > 0) {
					articles.addAll(channel.topicItems);
				}
			}
			
			if(replaceArticles) {
				articles = channel.topicItems;
				replaceArticles = false;
			}
            final ListView view = pullToRefreshListView.getRefreshableView();
            
			// A new adapter is built on every call, so onResult's later notifyDataSetChanged acts
			// on this adapter.
			adapter = new NewsListAdapter2(this, articles);
			
			if(loadMode == ArticleViewTypes.TYPE_SECOND) {
				view.setSelectionFromTop(view.getFirstVisiblePosition(), 0);
			} else if (loadMode == ArticleViewTypes.TYPE_THIRD) {
				// The selection is delayed 500 ms so the list can lay out the new rows first.
				// Because of the header offset below, position articles.size() is the last
				// article, for example position 40 for 40 articles.
				view.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    view.setSelection(articles.size());
	                }
	            }, 500);
			}

			view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int pos,
						long id) {
					// Position 0 is taken by the pull-to-refresh header, so pos 1 is articles
					// index 0.
					News selectedTitle = articles.get(pos - 1);

					if (connectionChecker.isNetworkAvailable()) {
						Intent nextPage = new Intent(getApplicationContext(),
								MultimediaDetailActivity.class);

						nextPage.putExtra(
								PubAbstractTopicDetailActivity.INDEX_EXTRA,
								pos - 1);
						nextPage.putExtra(
								PubAbstractTopicDetailActivity.KEY_SEARCH_PAGE,
								page);
						
						nextPage.putExtra("channel", title);

						ContentCache cache = new ContentCache(
								getApplicationContext(), CacheKey.MULTIMEDIA_DETAIL);

						// The detail screen reads the selected article from the MULTIMEDIA_DETAIL
						// cache, so this save has to happen before startActivity.
						cache.saveMultimedia(selectedTitle.map);

						startActivity(nextPage);
					}

					else {
						alertHelper
								.showMessageDialog(
										MultimediaArticlesActivity.this,
										getString(R.string.str_network_error),
										getString(R.string.str_network_error_long_desc),
										false);
					}
				}

			});

			// The fragment and listener are looked up again so the adapter is set on the list the
			// fragment currently holds.
			listFragment = ((PullToRefreshListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.frag_ptr_list));
			pullToRefreshListView = listFragment.getPullToRefreshListView();

			pullToRefreshListView.setOnRefreshListener(this);
			pullToRefreshListView.getRefreshableView().setAdapter(adapter);

			listFragment.setListShown(true);

			ContentCache cache = new ContentCache(getApplicationContext(),
					CacheKey.MULTIMEDIA_LIST);
			CacheEntry entry = new CacheEntry();
			entry.newsList = articles;
			// The merged list is saved on every display, so the cache always holds everything
			// loaded so far, not just the latest page.
			cache.savePubNewsList(entry, NewsSectionType.MULTIMEDIA);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final void fetchArticles() {
		// The dialog cannot be cancelled and is dismissed in onResult, so the user waits for the
		// first response.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(loadingMessage);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// session is only created here, so the pull handlers depend on fetchArticles having run first in
		// onCreate.
		session = new SessionPreferences(getApplicationContext());

		UserCredentials credentials = session.getUserProfile();
		articlesTask = new SpecialReportTask(this,
				ApiAction.GET_MULTIMEDIA_ARTICLES);
		// The pull handlers and the LOGIN retry repeat this argument order; keep them in step.
		articlesTask.execute(credentials.email, credentials.token,
				credentials.pubVersion, channelId, articleId, "20");
	}

	// Pull down: reload the first page
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the session created in fetchArticles and resets to replace mode, so the reply
		// overwrites the list rather than appending to it.
		UserCredentials credentials = session.getUserProfile();

		loadMode = ArticleViewTypes.TYPE_FIRST;
		articlesTask = new SpecialReportTask(this,
				ApiAction.GET_MULTIMEDIA_ARTICLES);
		articlesTask.execute(credentials.email,
				credentials.token, credentials.pubVersion, channelId, articleId, "20");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResult(HashMap<String, String> result, final ApiAction apiAction) {
		// A null result means the request itself failed, so no status is available and a generic
		// request error is shown.
		if (result == null) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc), false);
			return;
		}
		try {
			final String responseString = result
					.get("RESPONSE_STRING");
			final String status = result.get("RESPONSE_STATUS");

			// The callback may arrive off the UI thread, and every step below touches views.
			runOnUiThread(new Runnable() {
				public void run() {
					switch (apiAction) {
					case LOGIN:
						// On a 200 or 404 login reply, the saved credentials are used to retry the
						// article fetch. The progress dialog is left open because the retry's
						// reply dismisses it.
						if (status.equalsIgnoreCase("200")
								|| status.equalsIgnoreCase("404")) {
							try {
								UserCredentials credential = saveResponse(responseString);
								if (credential.token != null) {
									articlesTask = new SpecialReportTask(
											MultimediaArticlesActivity.this,
											ApiAction.GET_MULTIMEDIA_ARTICLES);
									articlesTask.execute(credential.email,
											credential.token, credential.pubVersion, channelId, articleId, "20");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ErrorDialogs.showHttpErrorDialog(
										MultimediaArticlesActivity.this, status,
										ErrorType.LOGIN);
								progressDialog.dismiss();
							}
						} else {
							ErrorDialogs.showHttpErrorDialog(
									MultimediaArticlesActivity.this, status,
									ErrorType.LOGIN);
							progressDialog.dismiss();
						}
						break;

					case GET_MULTIMEDIA_ARTICLES:
					// Both actions share the same parsing and display path.
					case GET_DISEASE_FOCUS_ARTICLES:
						if (status.equals("200")) {	
							ObjectMapper mapper = new ObjectMapper();
							try {
								HashMap<String, Object> objectMap = mapper.readValue(responseString, HashMap.class);
								
								SpecialReportTopic topic = new SpecialReportTopic().getInstance(objectMap);
								
								// An empty page skips displayTopic, so the list keeps its
								// contents. notifyDataSetChanged and onRefreshComplete still run
								// so the pull spinner stops.
								if(topic.topicItems.size() != 0) {
									displayTopic(topic);
								}
								adapter.notifyDataSetChanged();
								pullToRefreshListView.onRefreshComplete();
								
								showAdWithKeys(listView, new AdListener() {
									
									@Override
									public void onAdLoaded() {
										((RelativeLayout) findViewById(R.id.ads_layout)).setVisibility(View.VISIBLE);
										
									}
									
									@Override
									public void onAdFailedToLoad(int errorCode) {
										// When no ad loads, the list's margins are zeroed so it
										// fills the space kept for the ad.
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
										params.setMargins(0, 0, 0, 0);
										listView.setLayoutParams(params);
									}
								}, new String[]{topic.id});
							} catch (Exception e) {
								Log.e("Sam Log", String.valueOf(e.getMessage()), e);
								// A parse failure still ends the refresh animation, and the dialog
								// is dismissed below.
								pullToRefreshListView.onRefreshComplete();
							}
						} else {
							ErrorDialogs.showHttpErrorDialog(
									MultimediaArticlesActivity.this, status,
									ErrorType.CONTENT);
							pullToRefreshListView.onRefreshComplete();
						}
						// Reached on success, on parse failure and on a non-200 status, so the
						// dialog closes for every article reply.
						if(progressDialog != null) {
							progressDialog.dismiss();
						}
						
					break;
				}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Pull up: load the page after the last shown article
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With nothing shown there is no last id to page from, so a full reload is done instead.
		if (articles == null || articles.isEmpty()) {
			onPullDownToRefresh(refreshView);
			return;
		}
		loadMode = ArticleViewTypes.TYPE_THIRD;
		UserCredentials credentials = session.getUserProfile();
		
		
		articlesTask = new SpecialReportTask(this, ApiAction.GET_MULTIMEDIA_ARTICLES);
		articlesTask.execute(credentials.email,
				credentials.token, credentials.pubVersion, channelId, articleId, "20", articles.get(articles.size() - 1).id,"next");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return, for example from the detail screen. The adapter is null if
		// displayTopic failed before creating one.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		// A page view is recorded on every resume, using the channel title from the launching
		// intent.
		AnalyticsTracker.trackPageView(getApplication(),"NEWS and CME", "Multimedia", title, TrackingProperty.PROP_15, PlatformType.SECOND);
	}
	
	
}
