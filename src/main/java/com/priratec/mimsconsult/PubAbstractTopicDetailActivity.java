/*
 * Base screen for browsing cached news items one at a time in a swipeable pager, with a seek bar
 * that sets the font size of the article web views. onCreate stops with an error dialog when
 * offline and loadSerializable returns null; when online it takes the list from loadCache. The
 * pager is built only when that list is non-null. Each page selection updates the "N of M" title,
 * the intent's "news" extra and the action bar actions, then calls the subclass hooks updateTitle,
 * loadAds and loadSidebar. The back key and the lifecycle methods stop loading in the tracked web
 * views and pause or resume them.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ExtraServiceCallback;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class PubAbstractTopicDetailActivity extends AbstractActivity implements ServiceCallback, ExtraServiceCallback {
	
		/**
		 * Intent extra keys; INDEX_EXTRA picks the starting pager item (default 0) and
		 * KEY_SEARCH_PAGE is read with a default of 1.
		 */
		public static String KEY_DATA = "data";
		public static String KEY_HAS_LOADED = "HAS_LOADED";
		public static String INDEX_EXTRA = "index";
		public static String KEY_SEARCH_PAGE = "search_page";
		public static String KEY_REFERENCE_TYPE = "reference_type";
	  
		protected ActionBar actionBar;
		protected ProgressDialog progressDialog;
		protected ArrayList<News> newsList; 
		protected  ViewPager pager;
	  
	  private int savedIndex = 0;
		/**
		 * Web views that receive font-size scripts, stop-loading calls and reflective
		 * pause/resume; when it is empty the back key simply finishes the activity.
		 */
		ArrayList<TopicFullscreenWebView> webViews = new ArrayList<TopicFullscreenWebView>();
		protected boolean firstLoad = true;
		/**
		 * The font range runs from 16 to 26, and seek bar progress from 0 to 100 is mapped
		 * linearly onto it.
		 */
		int maxFontSize = 26;
		int minFontSize = 16;

		static {
			new AtomicInteger(1);
		}
		
		protected abstract void loadContent();
		
		protected abstract void loadSidebar();
		
		protected abstract void loadAds();
		
		protected abstract TopicPagerAdapter createPagerAdapter();
		
		protected abstract CacheEntry loadCache();
		
		protected abstract BaseSerializable loadSerializable();
		
		protected abstract void updateTitle();

		protected abstract boolean isBookmarked();

		protected abstract void addBookmark();

		protected abstract void removeBookmark();

		/**
		 * Static, so one value is shared by every instance of every subclass; it starts at the
		 * intent index and then follows each selected page.
		 */
		protected static int currentPage = 0;
		protected BookmarkToggleListener bookmarkListener;
		protected ShareNewsListener shareListener;
		protected abstract boolean isCached();
		private TopicPagerAdapter adapter;
		private int initialIndex;
	  
	  @Override
	  protected final void enterAnimation() {
	    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	  }
	  
	  @Override
	  protected final void exitAnimation() {
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	  }

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.news_detail_layout);
			enterAnimation();
			appHelper = new NetworkChecker(getApplicationContext(), this);
			final Intent intent = getIntent();
			BaseSerializable data = loadSerializable();
			
			// Offline with stored data, or online, the screen carries on; only offline with no
			// data does it stop after the dialog.
			if (!appHelper.isNetworkAvailable()){
				if (data == null){
					DialogHelper.showDialog(this, getString(R.string.str_network_error),
							getString(R.string.str_network_error_long_desc), false);
					return;
				}
			} else {
				// The CacheEntry is dereferenced directly, so loadCache must return non-null
				// whenever the network is available.
				newsList = loadCache().newsList;
			}
			
			userPrefs = new SessionPreferences(getApplicationContext());
			String caller = intent.getStringExtra("caller");
			String searchTerm = intent.getStringExtra("name");
			
			if (newsList != null){
				pager = (ViewPager)findViewById(R.id.pager);
				adapter = createPagerAdapter();
				ArrayList<Integer> availablePages = new ArrayList<Integer>(newsList.size());
				initialIndex = intent.getIntExtra(INDEX_EXTRA, 0);
				
				int searchPage = intent.getIntExtra(KEY_SEARCH_PAGE, 1);
				currentPage = initialIndex;
				
				pager.setAdapter(adapter);
				pager.setCurrentItem(initialIndex);

				// The starting index must be below the list size, or get throws before any
				// listener is attached.
				News latestNews = newsList.get(currentPage);
				// Keeps the intent's "news" extra pointing at the visible item's map;
				// onPageSelected overwrites it on every swipe.
				getIntent().putExtra("news", latestNews.map);
				
				if (latestNews != null && !sessionChecked){
					new SessionPreferences(getApplicationContext()).getUserPrefsMap();
				}
				
				// A single item gets no counter here; with index 2 of 5 items the title reads "3
				// of 5". onPageSelected sets the counter whatever the size.
				if (newsList.size() > 1){
					actionBar.setTitle(String.format("%d of %d", initialIndex+1, newsList.size()));
				}
				
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

					public void onPageScrollStateChanged(int state) {					
					}

					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
					}

					public void onPageSelected(int page) {

						currentPage = page;
						actionBar.setTitle(String.format("%d of %d", page+1, newsList.size()));
						
						HashMap<String,Object> latestNews = newsList.get(currentPage).map;
						getIntent().putExtra("news", latestNews);
						
						// The bookmark action is replaced only while firstLoad is true, whereas
						// the share action is removed and re-added on every selection so the bar
						// carries the listener made for the current page.
						if (firstLoad){
							actionBar.removeAction(bookmarkListener);
							
							bookmarkListener = new BookmarkToggleListener(PubAbstractTopicDetailActivity.this);
							actionBar.addAction(bookmarkListener);
						}
						actionBar.removeAction(shareListener);
						shareListener = new ShareNewsListener(PubAbstractTopicDetailActivity.this);
						actionBar.addAction(shareListener);
						
						for (int i=0;i<pager.getChildCount();i++) {

							TopicFullscreenWebView view = (TopicFullscreenWebView)pager.getChildAt(i).findViewById(0);
							
							if (view != null){
								// Pushes the stored size offset, not an absolute size, into each
								// page's web view, then re-runs its init script.
								view.loadUrl("javascript:setSize("+(new SessionPreferences(getApplicationContext()).getFontSizeNews())+");init();");
							}
							
						}
						
						ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CONTENT);
						
						updateTitle();

						News selectedNews = newsList.get(page);
						loadAds();
						
						loadSidebar();
					}

				});		
			}
			SeekBar seekbar = (SeekBar)findViewById(R.id.volume_bar);
			seekbar.setProgress(new SessionPreferences(getApplicationContext()).getSeekBarValue());
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			 
			 private int progress = 0;
			 
			    public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
			    this.progress = progresValue;     
			    }
			    
			    public void onStartTrackingTouch(SeekBar seekBar) {
			    }
			 
			    public void onStopTrackingTouch(SeekBar seekBar) {

			    	// map the seek bar percentage onto the font size range
			    	int currentFontSize = minFontSize + (((maxFontSize-minFontSize) * progress)/100);
		    		
			    	String.format("min:%s max:%s  progressChanged:%s  current:%s", minFontSize, maxFontSize,progress,currentFontSize);
			    	for (int i=0;i<webViews.size();i++) {		    				    		
			    		// Scripts receive the offset above the minimum (0 to 10), the same value
			    		// stored below and later read back by getFontSizeNews in onPageSelected.
			    		webViews.get(i).loadUrl("javascript:setSize("+Integer.toString(currentFontSize-minFontSize)+");init();");
			    	}
			    	
			    	SessionPreferences preferences = new SessionPreferences(getApplicationContext());
			    	preferences.setNewsFontSize(currentFontSize-minFontSize);
			    	// The raw progress is saved separately so onCreate can restore the thumb to
			    	// the same position.
			    	preferences.setSeekBarValue(progress);
			    }
			    });
			
		}
		
		
		/**
		 * For the back key, every tracked web view has its custom view hidden and its loading
		 * stopped. A visible fullscreen layout is cleared and hidden, and the key is consumed so
		 * the activity stays open. Otherwise the activity finishes with the exit animation. Any
		 * other key, and a back press that finishes the activity, also go to the superclass
		 * handler.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			
			if (keyCode == KeyEvent.KEYCODE_BACK){
				LinearLayout fullscreenLayout = (LinearLayout)findViewById(R.id.fullscreen_html5Layout);
				
				if (webViews.size() != 0){
					for (int i=0;i<webViews.size();i++){
						webViews.get(i).hideCustomView();
						webViews.get(i).stopLoading();
					}
					if (fullscreenLayout.getVisibility() == View.VISIBLE){
						fullscreenLayout.removeAllViews();
						fullscreenLayout.setVisibility(View.GONE);
						return true;
					}else{
						finish();
						exitAnimation();
					}	
				}else {
					finish();
					exitAnimation();
				}	
						
	  	}		
			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		  public void onPause() {
		      super.onPause();
			for (int i=0;i<webViews.size();i++){
				  webViews.get(i).stopLoading();
		  	}			
		  }
		  
		  @Override
		  public void onResume() {
		     super.onResume();
		     // Any exception from the reflective call is printed and swallowed, which also skips
		     // the remaining web views in the loop.
		     try {
		    	 for (int i=0;i<webViews.size();i++){
		    		 webViews.get(i).stopLoading();
		    		 	// WebView.onResume is looked up and invoked by name on each tracked view,
		    		 	// after its loading is stopped.
		    		 	Class.forName("android.webkit.WebView")
				              	.getMethod("onResume", (Class[]) null)
				              	.invoke(webViews.get(i), (Object[]) null); 
		    	 }

		      } catch(Exception e) { e.printStackTrace(); }
		      
		  }

		  @Override 
		  public void onStop() {
		      super.onStop();
		      try {
		    	  for (int i=0;i<webViews.size();i++){
			    	  webViews.get(i).stopLoading();
			    	  
			    	  Class.forName("android.webkit.WebView")
			                .getMethod("onPause", (Class[]) null)
			                .invoke(webViews.get(i), (Object[]) null);
			    	  
			      }

		      } catch(Exception e) { e.printStackTrace();}
	  }
			  
}
