/*
 * Runs the detail pager for News and CME items on top of ClinicalNewsDetailActivity, which calls
 * the overridden hooks here for the adapter, cache access, title, toolbar actions and tracking.
 * Page content comes from two places. openNewsPageInView renders a stored response from the
 * NEWS_LIST cache entries. GET_NEWS_DETAILS responses in handleResultWithView are rendered and
 * then added to the NEWS_CONTENT cache entries, keyed by news id. A 401 starts a login task, and
 * the LOGIN branches then send a new list or detail request with the fresh token. The detail
 * replay depends on openNewsPageInView having set currentId and currentKey first. Every cache read
 * and write here uses NewsSectionType.NEWS_CME.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.BookmarkAction;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.home.ShareAction;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.LoginViewTask;
import com.priratec.mimsconsult.services.TopicListTask;
import com.priratec.mimsconsult.services.TopicTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.BaseSerializable;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DefaultBaseModel;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Detail pager for News and CME items. Cache reads and writes here use NewsSectionType.NEWS_CME.
 */
public class PubNewsCMEDetailActivity extends ClinicalNewsDetailActivity {
	
	/**
	 * Holds the list request that a successful LOGIN in handleServiceResult starts.
	 */
	private TopicListTask newsTask;
	/**
	 * currentId and currentKey keep the arguments of the last openNewsPageInView call and are sent
	 * again as the detail request after a re-login.
	 */
	private String currentId;
	private String currentKey;
	
	/**
	 * News pager adapter which renders the view pager of ClinicalNewsDetailActivity
	 **/
	@Override
	protected final  NewsDetailPagerAdapter createPagerAdapter(ArrayList<News> newsList) {
		return new NewsCmeListAdapter(this, this, newsList);
	}
	
	@Override
	protected final BaseSerializable getErrorHandler() {
		// The cached NEWS_CME list entry is what the base class receives as its error-handler
		// object.
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST );

		return cache.getPubNewsList(NewsSectionType.NEWS_CME);
	}
	
	@Override
	protected final void onTopicResponse(ContentCache cache, HashMap<String, Object> newsMap) {
		//Store into cache
        cache.saveNews( newsMap, NewsSectionType.NEWS_CME );
	}
	
	@Override
	protected final void onTodayResponse(ContentCache cache, HashMap<String, Object> results) {
		// A today response removes the matching items from the cache rather than adding them.
		cache.deleteNews(results, NewsSectionType.NEWS_CME);
	}
	
	@Override
	protected final boolean isContentReady(ContentCache cache, String key) {
		return cache.hasNews( key, NewsSectionType.NEWS_CME );
	}
	
	@Override
	protected final void hideTitleCounter() {
		actionBar.setTitle(R.string.news_cme_title);
	}
	 
	@Override
	protected final void setupViews() {
		
		actionBar	= ( ActionBar ) findViewById(R.id.actionbar);
        actionBar.setHomeAction( new BackButtonAction( PubNewsCMEDetailActivity.this ) );
        
        menuListener	= new FontSizeAction(PubNewsCMEDetailActivity.this);
        
        actionBar.addAction(menuListener);
        
        titleListener	= new BookmarkAction(PubNewsCMEDetailActivity.this);
        
        actionBar.addAction(titleListener);
        
        pageMenuListener	= new ShareAction(PubNewsCMEDetailActivity.this);
        
        actionBar.addAction(pageMenuListener);
	}
	
	@Override
	protected final void refreshContent() {
		//get the latest news selected
        News news = newsList.get(currentPosition);
        
		ContentCache cache = new ContentCache( getApplicationContext(), CacheKey.NEWS_CONTENT );
		DefaultBaseModel obj = cache.getNewsList(NewsSectionType.NEWS_CME);
		
		
		ObjectMapper mapper	= new ObjectMapper();
		
		// When the NEWS_CONTENT list exists, the ad key comes from the stored detail response for
		// this news id; otherwise the list item's own adsKey is used.
		if( obj!=null) {
			
			try {
				
				Map<String, String> newsResponse = cache.getPubNewsList(NewsSectionType.NEWS_CME).entries;
				News refreshNews = news.getInstance( 
	
						mapper.readValue(
							newsResponse.get( news.id ), HashMap.class
						)
					);
				
				String limit = getChannelSafeUrl();
				loadAdWithTags(pager, createAdListener(), limit, refreshNews.adsKey);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String limit = getChannelSafeUrl();
			loadAdWithTags(pager, createAdListener(), limit, news.adsKey);
		}
	}
	
	/**
	 * Override onResult to handle news detail request
	 * 
	 * @param results Map
	 * @param action ApiAction
	 * @return void
	 **/
	@Override
	public final void onResult(HashMap<String, String> results, ApiAction action) {
		
		//Handle network error
		if (results == null) {
			// A null map means no response arrived; only a dialog is shown.
			alertHelper.showMessageDialog(PubNewsCMEDetailActivity.this, 
				getString(R.string.str_request_error), 
				getString(R.string.str_network_error_long_desc), false);
		
		//Handle result of web service
		} else {
			try {
				final String result_data	= results.get( "RESPONSE_STRING" );
				final String status			= results.get( "RESPONSE_STATUS" );
				
				// All per-action handling lives in handleServiceResult.
				handleServiceResult(result_data, status, action);
				
			} catch( Exception e ) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Override onResult for requests that carry the target view and news id
	 * 
	 * @param results Map
	 * @param action ApiAction
	 * @return void
	 **/
	@Override
    public final void onResult (
    		final HashMap<String, String> results, 
    		final ApiAction action, 
    		Object...params
    		) {
		
    	if (results == null) {
    		alertHelper.showMessageDialog(PubNewsCMEDetailActivity.this, 
    				getString(R.string.str_request_error), 
    				getString(R.string.str_network_error_long_desc), false);
    	} else {
    	
	    	try {
	    		final String result_data 	= results.get( "RESPONSE_STRING" );
	    		final String status 		= results.get( "RESPONSE_STATUS" );

	    		// params[0] must be the page View and params[1] the news id; a missing or mistyped
	    		// entry throws and is only logged by the catch below.
	    		handleResultWithView(
    				result_data, 
    				status, 
    				action, 
    				(View) params[0], 
    				(String) params[1]
    			);

	    	} catch( Exception e ) {
	    		e.printStackTrace();
	    	}
    	}
    }
	
	/**
	 * Handle result of web service 
	 * 
	 * @param status String
	 * @param result_data  String
	 * @param action ApiAction
	 * @return void
	 **/
	@Override
	public final void handleServiceResult(String result_data, String status, ApiAction action) {
		
		switch( action ) {
		
			case LOGIN:
	
				// 404 counts as a completed login, as in the list screen; a token from
				// parseUserInfo then triggers a new first-page list request.
				if(status.equalsIgnoreCase( "200" ) || status.equalsIgnoreCase( "404" )) {
					try {
						UserCredentials u = parseUserInfo(result_data);
	
						//If provinceID is not null, login is successful
						if(u.token!=null){
							newsTask = new TopicListTask(this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);
							newsTask.execute(
								    u.email, 
								    u.token,
								   	u.pubVersion,
						            "MIMS%20Publication",
						            "20"
						        );
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ErrorDialogs.showHttpErrorDialog( this, status, ErrorType.LOGIN);
					}
					
				} else {
					ErrorDialogs.showHttpErrorDialog( this, status, ErrorType.LOGIN);
				}
				
				break;
	
			case GET_ALL_NEWS_SPECIAL_REPORTS:
			// Both list actions share this branch.
			case GET_ALL_NEWS_CME:
	    			
				if( status.equals( "200" ) ) {
					
					ObjectMapper mapper	= new ObjectMapper();
						
					try {
						
						HashMap newsDetail	= mapper.readValue( result_data, HashMap.class );
	    							
						newsDetail.get( "news" );
						newsDetail.get( "load_more" );
						
						//update title counter
				        if( newsList.size() > 1 ) {
				        	
				        	// Example: with 5 items and currentPosition 2 the title reads "3 of
				        	// 5"; a single item shows the section title instead.
				        	actionBar.setTitle( String.format( "%d of %d", (currentPosition+1), newsList.size() ) );
				        	
				        } else {
				        	
				        	actionBar.setTitle( R.string.news_cme_title );
				        }
						
						// Repopulates the pager from currentPosition on the UI thread.
						runOnUiThread(new Runnable() {
					        public void run() {
						        NewsDetailPagerAdapter adpter = getPagerAdapter();
						        adpter.populatePages(currentPosition);
						        adpter.notifyDataSetChanged();
					        }
						});
						
						//Store into cache
						ContentCache cache = new ContentCache( getApplicationContext(), CacheKey.NEWS_CONTENT );
		
						DefaultBaseModel response = new DefaultBaseModel();
				        
				        cache.saveNewsList( response, NewsSectionType.NEWS_CME);
						
					} catch( Exception e ) {
						e.printStackTrace();
					}
					
				} else if ( status.equalsIgnoreCase( "401" ) ) {
					
					// On 401 the stored email and password go to LoginTask, and the LOGIN case
					// above handles its response.
					UserCredentials u	= preferences.getUserProfile();
	
					contentLoader	= new LoginTask(PubNewsCMEDetailActivity.this);
	    			contentLoader.execute(u.email, u.password);
				}else {
					ErrorDialogs.showHttpErrorDialog( this, status, ErrorType.CONTENT);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handle result of web service for requests that carry the target view
	 * 
	 * @param status String
	 * @param result_data  String
	 * @param action ApiAction
	 * @return void
	 **/
	@Override
	public final void handleResultWithView(
			final String result_data, 
			final String status, 
			final ApiAction action,
			final View view,
			final String newsId) {
		// Read again by the LOGIN replay below once the new login is stored.
		UserCredentials u	= preferences.getUserProfile();
		
		switch( action ) {
	    
	    	case LOGIN:
                try {
					// The detail request is then replayed with currentId and currentKey, which
					// openNewsPageInView stored, and the token that handleResponse stored. A
					// failed login is not replayed.
					handleResponse( result_data, status, this );
				} catch (JSONException e1) {
					e1.printStackTrace();
					break;
				}
				if (!status.equalsIgnoreCase( "200" ) && !status.equalsIgnoreCase( "404" )) {
					break;
				}
				u = preferences.getUserProfile();
                adsHelper	= new TopicTask(
    					PubNewsCMEDetailActivity.this,
    					getRequestType()
    				);
		    	// The view goes along as an extra argument so the GET_NEWS_DETAILS response can be
		    	// rendered into the same page.
		    	adsHelper.execute( 
		    			u.email, 
		    			u.token,
		    			u.pubVersion,
		    			currentId,
		    			currentKey,
		    			view
		    		);
	    	   
	    	   break;
	
	    	case GET_NEWS_DETAILS:
	    		
	    		if( status.equals( "200" ) ) {
	    			// Rendering is posted to the UI thread, while caching below continues on the
	    			// current thread.
	    			runOnUiThread(new Runnable() {
	    		        public void run() {
	    		        	initRecyclerView(view, result_data, newsId);
	    		        }
	    			});
	    			
	    			ContentCache newscache = new ContentCache( getApplicationContext(),CacheKey.NEWS_CONTENT );
	    			// This NEWS_CONTENT entry gains one item per fetched detail, keyed by news id,
	    			// with the raw JSON response as the value.
	    			CacheEntry newsResponse = newscache.getPubNewsList(NewsSectionType.NEWS_CME);
	    							
	    			//Store into cache
	    			ObjectMapper mapper	= new ObjectMapper();
					try {
						HashMap newsDetail	= mapper.readValue( result_data, HashMap.class );
						
						News news	= new News( MiddlewareType.PUB_MIDDLEWARE );
						news		= news.getInstance( newsDetail );
						
						// A fresh entry has no map yet, so it is created on first use.
						if(newsResponse.entries ==null){
							newsResponse.entries=new HashMap<String,String>();
						}
						
						newsResponse.entries.put(news.id, result_data);
					 	
					 	
					 	// A failed save is only logged and does not stop the ad load below.
					 	try{
					 		newscache.savePubNewsList(newsResponse, NewsSectionType.NEWS_CME);
					 	}
					 	catch(Exception e)
					 	{
					 		e.printStackTrace();
					 	}
					
							// Ads load only if the current page's id matches this response; a
							// response for another page is cached but loads no ads.
							if(this.newsList.get(currentPosition).id.equals(newsId)){						
								 
								String limit = getChannelSafeUrl();
				                loadAdWithTags(pager, createAdListener(), limit, news.adsKey);
							}
						
					} catch( Exception e ) {
					}
	
	    			
	    		} else if ( status.equalsIgnoreCase( "401" ) ) {
			    	
			    	UserCredentials u1 = preferences.getUserProfile();
	
			    	// The login is retried with the view and news id attached so the LOGIN case
			    	// can replay the detail request for that page.
			    	dataLoader		= new LoginViewTask(PubNewsCMEDetailActivity.this, ApiAction.LOGIN);
		    		dataLoader.execute( u1.email, u1.password, view, newsId);
	
		    	} else if( status.equalsIgnoreCase( "500" ) ) {
	    			
	    			// On a 500 this screen closes and the News and CME list opens with KEY_REFRESH
	    			// set; CLEAR_TOP removes any screens above an existing list instance.
	    			Intent intent = new Intent( getApplicationContext(), PubNewsCMEListActivity.class );
	    			intent.putExtra("NEWS_TYPE", NewsSectionType.NEWS_CME.toString() );
	    			intent.putExtra("KEY_REFRESH", true);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	    			startActivity( intent );
	    			finish();
	    		} else {
	    			ErrorDialogs.showHttpErrorDialog(PubNewsCMEDetailActivity.this, status, ErrorType.CONTENT);
	    		}
	    		
	    		break;
	
	        default:
	
	            break;
	
		}
		
	}
	
	/**
	 * Override abstract method openNewsPage
	 * 
	 * @param contentTitle
	 * @param sectionTitle
	 * @param newsId
	 * @return void
	 * */
	@Override
    protected final void openNewsPage(String contentTitle, String sectionTitle, String newsId) { 
		//tracking start
		 appConfig.trackPage(
			PubNewsCMEDetailActivity.this.getApplication(), 
			"News and CME", 
			"News and CME Detail", 
			contentTitle, 
			TrackingProperty.PROP_17, PlatformType.SECOND);
	}
	
	/**
	 * Override openNewsPageInView.
	 * Renders the cached news content into the given view when available.
	 * 
	 * @param contentTitle The title of the content
	 * @param sectionTitle The cache key of the news
	 * @param newsId The id of the news
	 * @param view The view to render
	 * @return void
	 * */
	@Override
    protected final void openNewsPageInView(String contentTitle, String sectionTitle, String newsId, View view) {
		// Saved before the cache lookup, so a later login replay can resend the request even when
		// nothing is cached.
		currentId = contentTitle;
		currentKey = sectionTitle;
		 ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST );
		 CacheEntry newsListEntry = cache.getPubNewsList(NewsSectionType.NEWS_CME);
		 // With no cached list or no stored entries, nothing is rendered.
		 if (newsListEntry == null || newsListEntry.entries == null) {
			 return;
		 }
		 Map newsListResponse = newsListEntry.entries;
		 Iterator it = newsListResponse.entrySet().iterator();
		 // Scans for the entry whose key equals sectionTitle; the first match is rendered and the
		 // loop stops, and a missing key renders nothing.
		 while(it.hasNext()){
			 java.util.Map.Entry pairs = (java.util.Map.Entry)it.next();
			 String newsID=(String) pairs.getKey();
			 String newsData=(String) pairs.getValue();
			 if(newsID.equals(sectionTitle)){ 
				 initRecyclerView(view, newsData, sectionTitle);
				 break;
			 }
		 }
	}
	
	/**
	 * Override abstract method getNewsResponse
	 * 
	 * @return CacheEntry 
	 * */
	@Override
	protected final CacheEntry getNewsResponse() {
		// Same NEWS_LIST entry that openNewsPageInView searches.
		return new ContentCache(getApplicationContext(), CacheKey.NEWS_LIST ).getPubNewsList(NewsSectionType.NEWS_CME);
	}
	
	/**
	 * Override abstract method getRequestType
	 * 
	 * @return ApiAction
	 * */
	@Override
	protected final ApiAction getRequestType() {
		// Detail requests from the LOGIN replay use this action, so their responses reach the
		// GET_NEWS_DETAILS case.
		return ApiAction.GET_NEWS_DETAILS;
	}
	
	
}
