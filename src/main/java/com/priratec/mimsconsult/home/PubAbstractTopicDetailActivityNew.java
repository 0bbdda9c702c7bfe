/*
 * Abstract activity that shows a swipeable pager of news detail pages. Subclasses supply the news
 * list, the pager adapter, the topic items and the page hooks. onCreate loads the list (online
 * only), builds the pager and the "n of m" title, and wires a page listener that keeps the static
 * currentPosition, the "news" intent extra and the action bar actions in step with the visible
 * page. A font seek bar pushes size changes as JavaScript into every web view registered through
 * registerWebView. onCreate then refreshes four cached latest/most-read channel lists when they
 * are missing or a date check calls for it.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.adapter.HomeAdapter;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.task.NewsListTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ExtraServiceCallback;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Implements both service callback interfaces; subclasses fill in the abstract hooks that onCreate
 * and the page listener call.
 */
public abstract class PubAbstractTopicDetailActivityNew extends BaseAppCompatListActivity implements ServiceCallback,
		ExtraServiceCallback {

	/**
	 * Intent extra keys read in onCreate; the search page key stays private and only feeds
	 * searchPage.
	 */
	public static String DATA_KEY = "data";
	public static String HAS_LOADED_KEY = "HAS_LOADED";
	public static String INDEX_KEY = "index";
	private static String SEARCH_PAGE_KEY = "search_page";
	public static String REFERENCE_TYPE_KEY = "reference_type";
	public static String CALLER_KEY = "caller";

	protected String newsName;
	protected ArrayList<News> newsList;
	protected ViewPager pager;
	protected NewsDetailPagerAdapter pagerAdapter;
	protected SessionPreferences preferences;
	protected BookmarkAction titleListener;
	protected ShareAction pageMenuListener;
	protected FontSizeAction menuListener;
	protected ActionBar actionBar;
	protected String caller;
	protected int searchPage = 1;
	protected boolean useNavListener = true;
	/**
	 * Static, so it is shared by every instance; onCreate and onPageSelected write it, and
	 * initRecyclerView uses it to pick the page whose server_source is used.
	 */
	public static int currentPosition = 0;
	protected ErrorDialogs alertHelper = new ErrorDialogs();
	
	
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	protected HomeAdapter recyclerAdapter;
	private int position;
	protected ArrayList<BaseModel> topicItems;
	ApiAction requestType;
	
	protected MiddlewareType serverSource;
	
	protected LoginViewTask dataLoader;
	protected LoginTask contentLoader;
	
	protected TopicTask adsHelper;
	/**
	 * webViews and webViewUrls are parallel lists: registerWebView appends to both together, so
	 * index i in one matches index i in the other.
	 */
	ArrayList<TopicDetailHTML5WebView> webViews = new ArrayList<TopicDetailHTML5WebView>();
	private ArrayList<String> webViewUrls = new ArrayList<String>();
	/**
	 * Bounds for the seek bar mapping: progress 0 gives 16 and progress 100 gives 28.
	 */
	int maxFontSize = 28;
	int minFontSize = 16;

	String channelSafeUrl;

	public abstract ArrayList<BaseModel> loadTopicItems(String thumbnailUrl, String deviceSource);

	public PubAbstractTopicDetailActivityNew() {
		 new ThumbnailCache();
		 // Starts empty so topicItems is never null before initRecyclerView replaces it.
		 this.topicItems = new ArrayList<BaseModel>();
	}

	/**
	 * Needs newsList loaded and currentPosition in range. serverSource is set before
	 * loadTopicItems runs, and the adapter is built from the items that call returns.
	 */
	public final void initRecyclerView(View view ,String thumbnailUrl, String deviceSource) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		layoutManager = new LinearLayoutManager(this);
		int selectedPosition = 0;
		// Reads the first fully visible row from any existing layout manager before it is
		// replaced, so the list reopens at the same row.
		if (recyclerView.getLayoutManager() != null) {
			selectedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
		}
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.scrollToPosition(selectedPosition);
		new ThumbnailCache(this).resetThumbnailDir(ViewType.LIST);
		
		serverSource = newsList.get(currentPosition).server_source;
		topicItems = loadTopicItems(thumbnailUrl, deviceSource);
		
		recyclerAdapter = new HomeAdapter(topicItems, this);
		recyclerView.setAdapter(recyclerAdapter);
	}

	public final void registerWebView(TopicDetailHTML5WebView webView, String url) {
		// A view already in the list is skipped together with its url, which keeps the two lists
		// aligned.
		if (!webViews.contains(webView)) {
			webViews.add(webView);
			webViewUrls.add(url);
		}
	}

	protected abstract BaseSerializable getErrorHandler();

	protected abstract void onTopicResponse(ContentCache cache, HashMap<String, Object> topicData);

	protected abstract CacheEntry getNewsResponse();

	protected abstract void onTodayResponse(ContentCache cache, HashMap<String, Object> mapObj);

	/**
	 * No-op by default; onPageSelected calls it with the last item's id whenever the final page is
	 * selected.
	 */
	protected void onLastPageReached(String newsPageId) {
		/*
		 * Implement this method to perform actions when the last page in pager
		 * is reached
		 */
	}

	protected abstract void openNewsPage(String newsName, String newsPageId, String channelName);
	protected abstract void openNewsPageInView(String newsName, String newsPageId, String channelName, View view);

	protected abstract boolean isContentReady(ContentCache cache, String newsPageId);

	protected abstract int findNewsPosition(String newsPageId, String reference);

	protected abstract void setupViews();

	protected abstract void refreshContent();

	protected abstract void hideTitleCounter();

	protected abstract ApiAction getRequestType();
	
	protected final String getChannelSafeUrl(){
		return channelSafeUrl;
		
	}

	/**
	 * Linear scan by id; returns the first match, or -1 when no entry has that id.
	 */
	protected final int indexOfNews(String pageId) {
		for (int n = 0; n < newsList.size(); n++) {
			if (newsList.get(n).id.equals(pageId)) {
				return n;
			}
		}
		return -1;
	}

	protected abstract NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> news);

	@Override
	protected void transitionForward() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected void transitionBack() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Uses the first cover image's square thumbnail when the item has cover images, otherwise the
	 * thumbnail of its priority channel.
	 */
	protected NewsItem createPageItem(News item) {
		NewsItem pageItem = new NewsItem(item, this);
		if (item.coverImageItems.size() != 0) {
			pageItem.thumbnailUrl = item.coverImageItems.get(0).squareThumbnailImageUrl;
		} else {
			pageItem.thumbnailUrl = item.newsPriorityChannel.newsChannel.squareThumbnailImageUrl;
		}
		return pageItem;
	}

	/* Downloads a news channel list and stores it in the cache for the given middleware */
	private void loadClinicalNews(final String channelId, final MiddlewareType middlewareType) {
		// Declared outside the callback so the anonymous class can fill it; it keeps the server's
		// list order.
		final ArrayList<NewsItem> pageItems = new ArrayList<NewsItem>();
		UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
		new NewsListTask(new ServiceCallback() {
			@Override
			public void onResult(HashMap<String, String> response, ApiAction action) {
				// A null response is ignored. A status other than "200" throws and is caught
				// below, so nothing is written to the cache.
				if (response != null) {
					try {
						String responseString = response.get("RESPONSE_STRING");
						String responseStatus = response.get("RESPONSE_STATUS");
						HashMap<String, News> newsById = new HashMap<String, News>();
						if (!responseStatus.equals("200")) {
							throw new Exception("Failed to Load!");
						}
						// Jackson maps each JSON object in the array to a map, which
						// News.getInstance turns into a News for the given middleware.
						ArrayList list = new ObjectMapper().readValue(responseString, ArrayList.class);
						for (int i = 0; i < list.size(); i++) {
							News news = new News(middlewareType).getInstance((HashMap) list.get(i));
							NewsItem pageItem = createPageItem(news);
							pageItems.add(pageItem);
							newsById.put(news.id, news);
						}
						ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_CHANNEL);
						CacheEntry entry = new CacheEntry();
						ArrayList<News> cachedNews = new ArrayList<News>();
						// The cached list is rebuilt in the order of pageItems from newsById. If
						// two entries share an id, the map holds only the later one, so that
						// object appears twice.
						for (NewsItem pageItem : pageItems) {
							cachedNews.add(newsById.get(pageItem.id));
						}
						entry.newsList = cachedNews;
						// PUB_MIDDLEWARE results go to the clinical channel store; every other
						// middleware goes to the general store under the same channel id.
						if (middlewareType == MiddlewareType.PUB_MIDDLEWARE) {
							cache.saveClinicalNewsChannel(entry, channelId);
						} else {
							cache.saveGeneralNewsChannel(entry, channelId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Context getApplicationContext() {
				return PubAbstractTopicDetailActivityNew.this.getApplicationContext();
			}
		}, ApiAction.GET_CLINICAL_NEWS, channelId, middlewareType).execute(new String[] { credentials.email,
				credentials.token, credentials.version, "20" });
	}

	/**
	 * When an ad loads, the ads layout is shown. When it fails, the pager's margins are zeroed so
	 * it takes the ad's space.
	 */
	@Override
	protected final AdListener createAdListener() {
		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// pager stays null when onCreate returned early offline or never received a list,
				// so the margin change is skipped.
				if (pager == null) {
					return;
				}
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				pager.setLayoutParams(lp);
			}
		};
		return listener;
	}

	protected abstract String getChannelName();
	
	
	
	/**
	 * Posted to the UI thread so callers on other threads can page. ViewPager clamps the index, so
	 * calling this on the last page keeps it there.
	 */
	public final void nextPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			}
		});
	}

	public final void previousPage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				pager.setCurrentItem(pager.getCurrentItem() - 1, true);
			}
		});
	}

	public final NewsDetailPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_layout);
		transitionForward();

		// responseDialogs is set before the network check below, which relies on it.
		responseDialogs = new NetworkChecker(getApplicationContext(), this);
		Intent intent = getIntent();

		BaseSerializable serialObj = getErrorHandler();

		preferences = new SessionPreferences(getApplicationContext());
		caller = intent.getStringExtra(CALLER_KEY);
		newsName = intent.getStringExtra("name");
		channelSafeUrl = intent.getStringExtra("channel_safe_url");

		// The list is fetched only while online. Offline with a null error handler, a dialog is
		// shown and setup stops. Offline with a handler, newsList stays null, the pager block is
		// skipped, and the seek bar and cache refresh still run.
		if (responseDialogs.isNetworkAvailable()) {
			newsList = getNewsResponse().newsList;
		} else {
			if (serialObj == null) {
				alertHelper.showMessageDialog(this,
						getString(R.string.str_network_error),
						getString(R.string.str_network_error_long_desc),
						false);
				return;
			}
		}

		if (newsList != null) {
			pager = (ViewPager) findViewById(R.id.pager);
			pagerAdapter = createPagerAdapter(newsList);
			ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>(newsList.size());

			// The start index defaults to 0 and the search page to 1. Pages are populated around
			// that index before the adapter is attached and the item selected.
			position = intent.getIntExtra(INDEX_KEY, 0);
			searchPage = intent.getIntExtra(SEARCH_PAGE_KEY, 1);

			pagerAdapter.populatePages(position);
			currentPosition = position;
			pagerAdapter.notifyDataSetChanged();
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(position);

			setupViews();

			News news = newsList.get(currentPosition);
			// The selected page's raw map is kept in the intent under "news"; onPageSelected
			// replaces it on every swipe.
			getIntent().putExtra("news",news.map);

			refreshContent();
			if (news != null) {
				// The page is opened here only when the inherited visible flag is false.
				if (!visible) {
					preferences.getUserPrefsMap();
					openNewsPage(news.title, news.safeUrl.toLowerCase(), channelSafeUrl);
				}
			}

			// With 10 items starting at index 2 the title reads "3 of 10"; a single item hides the
			// counter instead.
			if (newsList.size() > 1) {
				actionBar.setTitle("");
				actionBar.setTitle(String.format("%d of %d", position + 1, newsList.size()));
			} else {
				hideTitleCounter();
			}

			pager.addOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {

					// Fires every time the last index is selected, including when the user swipes
					// back to it.
					if (position == newsList.size() - 1) {
						News lastItem = newsList.get(newsList.size() - 1);
						onLastPageReached(lastItem.id);
					}

					currentPosition = position;
					actionBar.setTitle(String.format("%d of %d", position + 1, newsList.size()));

					HashMap<String, Object> newsData = newsList.get(currentPosition).map;
					getIntent().putExtra("news",newsData);
					
					// Each action is removed before a fresh instance is added, so the bar holds
					// one bookmark action and one share action bound to the new page. The bookmark
					// action is replaced only while useNavListener is true.
					if (useNavListener) {
						actionBar.removeAction(titleListener);
						titleListener = new BookmarkAction(PubAbstractTopicDetailActivityNew.this);
						actionBar.addAction(titleListener);
					}

					actionBar.removeAction(pageMenuListener);
					pageMenuListener = new ShareAction(PubAbstractTopicDetailActivityNew.this);
					actionBar.addAction(pageMenuListener);
					ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.TOPIC);
					
					onTopicResponse(cache, newsData);
					
					News news = newsList.get(position);
					openNewsPage(news.title, news.safeUrl.toLowerCase(), channelSafeUrl);
					refreshContent();
					// Takes the pager child at the current item's index. A RelativeLayout child is
					// left alone; any other child has its recycler list scrolled back to the top,
					// and failures are only logged.
					if (pager.getChildAt(pager.getCurrentItem()) != null) {
						try {
							if (pager.getChildAt(pager.getCurrentItem()) instanceof RelativeLayout){
								//DO nothing
							}else{
								RecyclerView currentRecyclerView = (RecyclerView) pager.getChildAt(pager.getCurrentItem()).findViewById(R.id.recyclerView);
								currentRecyclerView.scrollToPosition(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		
		SeekBar fontSeekbar = (SeekBar) findViewById(R.id.volume_bar);
		
		fontSeekbar.setProgress(new SessionPreferences(getApplicationContext()).getSeekBarValue());
		fontSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Updated on every progress change and applied only when the user lifts their finger.
			private int currentProgress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Integer arithmetic. Progress 50 gives 16 + 12*50/100 = 22, stored as 6. Progress
				// 33 gives 396/100 = 3, so size 19.
				int fontSize = minFontSize + (maxFontSize - minFontSize) * currentProgress / 100;
				SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
				// The stored font value is the offset above minFontSize, not the absolute size;
				// the seek bar position is saved too so it is restored next time.
				sessionPreferences.setNewsFontSize(fontSize - minFontSize);
				sessionPreferences.setSeekBarValue(currentProgress);
				
				for (int i = 0; i < webViews.size(); i++) {
					TopicDetailHTML5WebView adView = webViews.get(i);
					if (adView != null) {				
						// Each non-null registered view gets the offset through setSize followed
						// by init, then a getLengthDocument call.
						adView.loadUrl("javascript:setSize(" + Integer.toString(fontSize - minFontSize) + ");" + "init();");
						adView.loadUrl("javascript:getLengthDocument();");
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				currentProgress = progress;
			}
		});		
		
		
		/*Most Read and Latest Topic News Update based on the Date*/
		SessionPreferences mostReadPreference = new SessionPreferences(getApplicationContext());
		
		// Starts true, so the four lists below are reloaded when no date is stored or the stored
		// one parses to a positive day gap.
		boolean diffDate=true;
		
		String most_read_date = mostReadPreference.getMostReadAndLatestNewsList();
		
		Date dTime = null;
	
		
		if(most_read_date!=null){

			dTime = AppUtils.parseUsDateTime(most_read_date);	
		
			int Days = AppUtils.getDaysBetween(dTime, new Date());	
		
				// A gap of zero or fewer days clears diffDate; the lists are then reloaded only if
				// a cache entry is missing.
				if (Days <= 0) {
					diffDate = false;
					String uploadedDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new Date());
					mostReadPreference.setMostReadAndLatestNewsList(uploadedDateTime);
				}
		}
		
		// The stored timestamp is overwritten with the current time on every onCreate, whatever
		// the branch above did.
		String uploadedDateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US).format(new Date());
		mostReadPreference.setMostReadAndLatestNewsList(uploadedDateTime);
	
		/*Ends Here*/

		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST);
		
		CacheEntry entry = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);
		// Each of the four lists (latest and most read, for both the general and the clinical
		// store) is checked on its own. Downloads run through loadClinicalNews and do not block
		// onCreate.
		if(entry==null || diffDate){
			loadClinicalNews(BaseAppCompatNewsListActivity.LATEST_NEWS_ID, MiddlewareType.TODAY_MIDDLEWARE);
		}
		entry = cache.getGeneralNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
		if(entry==null || diffDate){
		loadClinicalNews(BaseAppCompatNewsListActivity.MOST_READ_ID, MiddlewareType.TODAY_MIDDLEWARE);
		}
		
		entry = cache.getClinicalNewsChannel(BaseAppCompatNewsListActivity.LATEST_NEWS_ID);
		if(entry==null || diffDate){
		loadClinicalNews(BaseAppCompatNewsListActivity.LATEST_NEWS_ID, MiddlewareType.PUB_MIDDLEWARE);
		}

		entry = cache.getClinicalNewsChannel(BaseAppCompatNewsListActivity.MOST_READ_ID);
		if(entry==null || diffDate){
		loadClinicalNews(BaseAppCompatNewsListActivity.MOST_READ_ID, MiddlewareType.PUB_MIDDLEWARE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On back, every registered view hides its custom view and stops loading first. An open
		// fullscreen layout is cleared and hidden and the key is consumed; otherwise the activity
		// finishes with the back animation.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		
			LinearLayout fullScreen = (LinearLayout) findViewById(R.id.fullscreen_html5Layout);
			if (webViews.size() != 0) {
				for(int i =0;i<webViews.size();i++){
					TopicDetailHTML5WebView contentWebView = webViews.get(i);
					contentWebView.hideCustomView();
					contentWebView.stopLoading();
				}	
				if (fullScreen.getVisibility() == View.VISIBLE) {
					fullScreen.removeAllViews();
					fullScreen.setVisibility(View.GONE);
					return true;
				} else {
					finish();
					transitionBack();
				}
			} else {
				finish();
				transitionBack();
			}
		}
		// Reached for every key other than back, and also after finish() has been called.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops loading in every registered view when the activity leaves the foreground.
		for(int i =0;i<webViews.size();i++){
			TopicDetailHTML5WebView contentWebView = webViews.get(i);
			contentWebView.stopLoading();
		}	

	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// WebView.onResume is called by reflection on each view. The try wraps the whole loop,
			// so an exception skips the remaining views.
			for (int i = 0; i < webViews.size(); i++) {
				webViews.get(i).stopLoading();
				final Method method = Class.forName("android.webkit.WebView").getMethod("onResume");
				method.invoke(webViews.get(i));
			}

		}catch (Exception e) { e.printStackTrace(); }
	}

	@Override
	public void onStop() {
		super.onStop();
		try{
			// Mirrors onResume: each view stops loading and has WebView.onPause called by
			// reflection, and one failure ends the loop.
			for (int i = 0; i < webViews.size(); i++) {
				webViews.get(i).stopLoading();
				final Method method = Class.forName("android.webkit.WebView").getMethod("onPause");
				method.invoke(webViews.get(i));
			}

		}catch (Exception e) { e.printStackTrace(); }
	}

}
