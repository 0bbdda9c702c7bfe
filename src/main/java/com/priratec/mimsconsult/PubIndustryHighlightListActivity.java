/*
 * Shows the industry highlight list and keeps its cached copy in step with the server. The initial
 * load, pull-down, pull-up and the retry after a LOGIN response each start a TopicListTask for
 * GET_ALL_NEWS_SPECIAL_REPORTS. onResult parses the returned JSON array into News objects, shows
 * them and writes them to the NEWS_LIST cache. The loadMode field is set before each request and
 * decides, when the response arrives, whether the cached list is replaced (firstValue), appended
 * to (thirdValue) or prepended to (secondValue). Pull-up takes the id of the last cached item as
 * its paging cursor, so it does nothing until a response has been cached. Tapping an item saves
 * the whole list to the SELECTED_LIST cache and the chosen item to the SELECTED_NEWS cache, then
 * opens the detail screen.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.TopicListTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Lists industry highlight items. Pages are fetched with GET_ALL_NEWS_SPECIAL_REPORTS, and the
 * merged list is cached under NEWS_LIST for NewsSectionType.INDUSTRY_HIGHLIGHT.
 */
public class PubIndustryHighlightListActivity extends PubAbstractTopicListActivity {
	
	/**
	 * Replaced by a new task on every request rather than reused.
	 */
	TopicListTask newsTask;
	/**
	 * Set by loadNews and read again in the LOGIN branch of onResult, so the retried request
	 * follows the same view type; only the value 1 starts a request.
	 */
	int loadViewType;
	

	//industry highlight news list
	@Override
	protected final AdapterView.OnItemClickListener createItemClickListener(
			final ArrayList<News> newsList) {
		return new AdapterView.OnItemClickListener(){
			@Override
			public final void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicked positions are offset by one from newsList, so position 1 maps to
				// newsList.get(0); the same shifted index is passed to the detail screen.
				News selectedNews = newsList.get(position-1);
				if(newsList != null){
					if(appHelper.isNetworkAvailable()){
						
						// The whole list is saved, not only the selected item, so the index in
						// INDEX_EXTRA refers to a position in this saved list.
						ContentCache newscache = new ContentCache( getApplicationContext(),CacheKey.SELECTED_LIST );
						CacheEntry newsResponse = new CacheEntry();
						newsResponse.newsList = newsList; 
					    newscache.savePubNewsList(newsResponse, NewsSectionType.INDUSTRY_HIGHLIGHT);
					    
					    ContentCache newsDetailCache = new ContentCache(getApplicationContext(), 
						  CacheKey.SELECTED_NEWS );
						
						newsDetailCache.saveNews(selectedNews.map, NewsSectionType.INDUSTRY_HIGHLIGHT);
						
						Intent detailakts	= new Intent(getApplicationContext() , PubIndustryHighlightDetailActivity.class);
						detailakts.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, position-1);
						startActivity(detailakts);
				
					}else{
						// Without a network nothing is cached and no screen opens; only an error
						// dialog is shown.
						tracker.showMessageDialog(PubIndustryHighlightListActivity.this, 
								getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
					}

				}
			}
		};
	}

	@Override
	protected final NewsListAdapter3 createAdapter(Activity parent,
			ArrayList newsList) {
		
		IndustryHighlightList adapter = new IndustryHighlightList(parent, newsList);
		
		return adapter;
	}
	
	
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
		// Pull-down always asks for the first page, so the response replaces the cached list
		// instead of merging into it.
		loadMode = ViewModeIds.firstValue;
		UserCredentials u = userPrefs.getUserProfile();
		newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);
        // Arguments are email, token, publication version, a URL-encoded category name and a page
        // size of 20; no cursor is sent, unlike the pull-up request.
        newsTask.execute(
                u.email, 
                u.token,
                u.pubVersion,
                "MIMS%20Publication",
                "20"
                );
        
    }
	
	@Override
    protected final void loadNews(int loadViewType) {
    
        // Dismissed in onResult on the null-result path and after both the success and error paths
        // of GET_ALL_NEWS_SPECIAL_REPORTS.
        progressDialog = new ProgressDialog( PubIndustryHighlightListActivity.this );
        progressDialog.setMessage( loadingMessage );
        progressDialog.setIndeterminate(false);
        
        progressDialog.show();
        
        this.loadViewType = loadViewType;
 
        // Recreated on each load; the pull handlers read this same field for credentials.
        userPrefs = new SessionPreferences( getApplicationContext() );
        
        // Only view type 1 starts a request.
        switch( this.loadViewType ) {
            case 1:
            	UserCredentials u = userPrefs.getUserProfile();
                newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);
                newsTask.execute(
                        u.email, 
                        u.token,
                        u.pubVersion,
                        "MIMS%20Publication",
                        "20"
                        );
                break;

        }
        
    }
	
	@Override
    public final void onResult(final HashMap<String, String> result, final ApiAction action) {
    	
    	// A null map means no response arrived, so the dialog is dismissed, the error shown and
    	// the pull indicator stopped.
    	if (result == null) {
    	
    		if(progressDialog != null) {
    			progressDialog.dismiss();
    		}
    		
    		tracker.showMessageDialog(PubIndustryHighlightListActivity.this, 
    				getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
    		pullToRefreshList.onRefreshComplete();
    		
    	} else {
    
	    	try {
	    		final String result_data = result.get("RESPONSE_STRING");
	    		final String status = result.get("RESPONSE_STATUS");
	    		
	    		// The switch runs on the UI thread because it touches dialogs, the adapter and the
	    		// list view; result_data and status are captured as finals for the Runnable.
	    		runOnUiThread(new Runnable(){
	    			public void run() {
	    				switch( action ){
	    				
	    					case LOGIN:
	    						
	    						// A 404 is treated as a completed login and passed to
	    						// saveResponse; any other non-200 status ends here with an error
	    						// dialog.
	    						if( !status.equalsIgnoreCase( "200" ) && !status.equalsIgnoreCase( "404" ) ) {
	    							ErrorDialogs.showHttpErrorDialog(PubIndustryHighlightListActivity.this, status, ErrorType.LOGIN);
	    							progressDialog.dismiss();
	    							break;
	    						}
	    						
	    						try {
	    							UserCredentials u = saveResponse( result_data );
	    							
	    							// Only a returned token triggers the retried list request,
	    							// which uses the fresh credentials from saveResponse.
	    							if( u.token != null ) {
	    								switch( loadViewType ) {
	    									case 1:
	    										newsTask = new TopicListTask(PubIndustryHighlightListActivity.this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);
	    										newsTask.execute(
	    												u.email, 
	    												u.token,
	    												u.pubVersion,
	    												"MIMS%20Publication",
	    												"20"
	    												);
	    										break;
	    								}
	    							}
	    						} catch( JSONException e ) {
	    							e.printStackTrace();
	    							ErrorDialogs.showHttpErrorDialog(PubIndustryHighlightListActivity.this, status, ErrorType.LOGIN);
	    							progressDialog.dismiss();
	    						}
	    						
	    						break;
	    			
	    					case GET_ALL_NEWS_SPECIAL_REPORTS:
								
								// Only a 200 is parsed; any other status shows a content error and
								// stops the pull indicator.
								if( status.equals( "200" ) ) {
									
									ObjectMapper mapper	= new ObjectMapper();
					
									try {                                                    		
										
										// The body must be a JSON array; Jackson reads each
										// element as a map and News.getInstance converts it, so
										// any other body shape throws and lands in the catch
										// below.
										ArrayList newsList = mapper.readValue( result_data, ArrayList.class );
										ArrayList<News> newList	= new ArrayList<News>();
										
										for( int i=0; i < newsList.size(); i++ ) {
											News news = new News( MiddlewareType.PUB_MIDDLEWARE );
											news	= news.getInstance( (HashMap<String, Object>)newsList.get( i ) );
											newList.add( news );
										}
										
										showNews(newList);
										
										//refresh list
										adapter.notifyDataSetChanged();
										// Stops the pull indicator whichever pull started this
										// request.
										pullToRefreshList.onRefreshComplete();
										
										//store into cache
										ContentCache cache = new ContentCache( getApplicationContext(), CacheKey.NEWS_LIST );
										CacheEntry cacheResult = new CacheEntry(); 
										cacheResult.newsList = newList;
										
										// Worked case: with A,B cached, a pull-up (thirdValue)
										// returning C stores A,B,C; a secondValue response
										// returning C stores C,A,B; a firstValue response stores
										// only C.
										if(loadMode == ViewModeIds.firstValue) {
											cache.savePubNewsList(cacheResult, NewsSectionType.INDUSTRY_HIGHLIGHT);
										} else {
											// An empty page leaves the cached list unchanged.
											if(newList.size() != 0){
												//get previous show record
												ArrayList<News> oldList = cache.getPubNewsList(NewsSectionType.INDUSTRY_HIGHLIGHT).newsList;
												if(loadMode == ViewModeIds.thirdValue) {
													oldList.addAll(newList);
												} else if(loadMode == ViewModeIds.secondValue) {
													oldList.addAll(0, newList);
												}
												cacheResult.newsList = oldList;
												
												//store into cache
												cache.savePubNewsList(cacheResult, NewsSectionType.INDUSTRY_HIGHLIGHT);
											}
										}
										
									} catch( Exception e ) {
										
										e.printStackTrace();
										pullToRefreshList.onRefreshComplete();
										tracker.showMessageDialog(PubIndustryHighlightListActivity.this, 
												getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
									}
									
								} else {
									ErrorDialogs.showHttpErrorDialog(PubIndustryHighlightListActivity.this, status, ErrorType.CONTENT);
									pullToRefreshList.onRefreshComplete();
								}
	
								// Runs after both the success and the error branches of this case.
								if(progressDialog != null) {
									progressDialog.dismiss();
								}
	    					
	    					 break;
	                    default:
	
	                        break;
	    				}
	    			}
	    		});
	    	} catch( Exception e ) {
	    		e.printStackTrace();
	    	}
    	}

    }
	
	@Override
    public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        
        // Set before the request so onResult appends the returned page to the cached list.
        loadMode = ViewModeIds.thirdValue;
        
        //get last record from cache
        ContentCache cache = new ContentCache( getApplicationContext(), CacheKey.NEWS_LIST );
        CacheEntry cacheResult = cache.getPubNewsList(NewsSectionType.INDUSTRY_HIGHLIGHT);
        // With nothing cached there is no last id to page from, so the indicator is stopped and no
        // request is sent.
        if (cacheResult == null || cacheResult.newsList.isEmpty()) {
            pullToRefreshList.onRefreshComplete();
            return;
        }
        News lastNews = cacheResult.newsList.get(cacheResult.newsList.size()-1);
                
        UserCredentials u = userPrefs.getUserProfile();
        newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);
        // Same arguments as the first-page request plus the last cached item's id and the
        // direction "next", so the server pages on from that item.
        newsTask.execute(
                u.email, 
                u.token,
                u.pubVersion,
                "MIMS%20Publication",
                "20",
                lastNews.id,
                "next"
                );
        
    }
	
	@Override
    protected final void initViews() {
        
        ActionBar actionbar	= ( ActionBar ) findViewById(R.id.actionbar);
        actionbar.setVisibility(View.GONE);
        actionbar.setTitle(R.string.news_cme_title);
        
    }
	
	@Override
	protected final void refreshData() {
		
		// Records a page view each time refreshData is called.
		localeManager.trackPage(getApplication(),
				"NEWS and CME",
				"Special Report List",
				null,
				TrackingProperty.NONE,
				PlatformType.SECOND);
	}
	
	@Override
	protected final CacheEntry loadCache() {
		
		// Reads the same NEWS_LIST entry that onResult writes.
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST );
		
		return cache.getPubNewsList(NewsSectionType.INDUSTRY_HIGHLIGHT);
	}
	
	@Override
	protected final boolean hasAds() {
		// Ads are always shown on this list.
		return true;
	}
}
