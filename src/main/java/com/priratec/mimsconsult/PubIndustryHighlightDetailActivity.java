/*
 * Shows industry-highlight news in a swipeable detail pager, built on ClinicalNewsDetailActivity,
 * with each article's detail reply read from and written to the PUB_NEWS cache under its news id.
 * Service replies arrive through the two onResult overloads: list and login replies go to
 * handleServiceResult, and per-page detail replies go to handleResultWithView. A good detail reply
 * is cached, rendered on the UI thread, and, when it belongs to the visible page, used to tag the
 * ad request with the article's channel safe URLs. openNewsPageInView saves the channel and news
 * ids that a later re-login uses to retry the detail request, so it has to run before that retry.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingEntry;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.BackButtonAction;
import com.priratec.mimsconsult.home.BookmarkAction;
import com.priratec.mimsconsult.home.ClinicalNewsDetailActivity;
import com.priratec.mimsconsult.home.ClinicalNewsListActivity;
import com.priratec.mimsconsult.home.ContentMode;
import com.priratec.mimsconsult.home.FontSizeAction;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.home.NewsDetailPagerAdapter;
import com.priratec.mimsconsult.home.NewsItem;
import com.priratec.mimsconsult.home.ShareAction;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.item.ChannelEntry;
import com.priratec.mimsconsult.home.item.HomeSection;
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

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

/**
 * Sets cacheOnly in onCreate, so the related list from loadTopicItems never includes the most-read
 * or latest-news sections.
 */
public class PubIndustryHighlightDetailActivity
    extends ClinicalNewsDetailActivity {

  /**
   * Kept only so that the list request started after a successful login stays referenced.
   */
  private TopicListTask topicListTask;
  /**
   * Set by openNewsPageInView; used for the related items in loadTopicItems and for the retry
   * after re-login.
   */
  private String channelId;
  /**
   * The last id opened in view, kept apart from the newsId parameters of the handlers; the LOGIN
   * retry in handleResultWithView reads this field.
   */
  private String newsId;

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // Set after super.onCreate; loadTopicItems checks this flag and, while it is true, builds only
    // the channel entry and the neighbouring articles.
    cacheOnly = true;
  }

  @Override
  protected final void setupViews() {
    // Each action is added to the bar and also stored in an inherited listener field, so the
    // parent class can reach it.
    actionBar = (ActionBar) findViewById( R.id.actionbar );
    actionBar.setHomeAction( new BackButtonAction( this ) );
    menuListener = new FontSizeAction( this );
    actionBar.addAction( menuListener );
    titleListener = new BookmarkAction( this );
    actionBar.addAction( titleListener );
    pageMenuListener = new ShareAction( this );
    actionBar.addAction( pageMenuListener );
  }

  @Override
  protected final NewsDetailPagerAdapter createPagerAdapter( ArrayList<News> newsList ) {
    return new IndustryHighlightDetailAdapter( this, this, newsList );
  }

  @Override
  protected final BaseSerializable getErrorHandler(){
    // On error the parent gets the cached industry-highlight list from the PUB_NEWS cache rather
    // than a server reply.
    ContentCache contentCache = new ContentCache( getApplicationContext(), CacheKey.PUB_NEWS );
    BaseSerializable errorResponse = contentCache.getPubNewsList( NewsSectionType.INDUSTRY_HIGHLIGHT );
    return errorResponse;
  }

  @Override
  protected final boolean isContentReady( ContentCache contentCache, String newsId ) {
    // A page counts as ready only when the PUB_NEWS cache already holds a detail for this id in
    // the industry-highlight section.
    if( contentCache.hasNews(newsId, NewsSectionType.INDUSTRY_HIGHLIGHT) ){
      return true;
    }
    return false;
  }

  @Override
  protected final void onTodayResponse( ContentCache contentCache, HashMap<String, Object> responseMap ) {
    // Cached industry-highlight news named in the response map is deleted, so it can be fetched
    // again.
    contentCache.deleteNews( responseMap, NewsSectionType.INDUSTRY_HIGHLIGHT );
  }

  @Override
  public final void handleServiceResult( String response, String responseStatus, ApiAction action ) {
    HashMap<String, Object> responseMap;
    ObjectMapper mapper;
    switch( action ) {
      case LOGIN:
        // A 404 is handled the same way as a 200 here: both replies are parsed for user info.
        if( responseStatus.equalsIgnoreCase( "200" ) || responseStatus.equalsIgnoreCase( "404" ) ) {
          try{
            //parse user info
            UserCredentials username = parseUserInfo(response);
            // With no token in the reply, nothing more happens and no dialog is shown.
            if(username.token != null){
              topicListTask = new TopicListTask( this, ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS );
              // The publication name is passed with its space already percent-encoded as %20,
              // ready for use in a URL.
              topicListTask.execute( username.email, username.token, username.pubVersion, "MIMS%20Publication", "20" );
            }
          } catch( JSONException e ){
            e.printStackTrace();
            ErrorDialogs.showHttpErrorDialog( this, responseStatus, ErrorType.LOGIN_ERROR );
          }
        } else {
          ErrorDialogs.showHttpErrorDialog( this, responseStatus, ErrorType.LOGIN_ERROR );
        }
        break;
      case GET_ALL_NEWS_CME:
      case GET_ALL_NEWS_SPECIAL_REPORTS:
        if( responseStatus.equals("200") ) {
          mapper = new ObjectMapper();
          try{
            responseMap = mapper.readValue( response, HashMap.class );
            responseMap.get( "news" );
            responseMap.get( "load_more" );

            // With 5 articles and currentPosition 1 the title reads "2 of 5"; a single article
            // shows the special-reports title instead.
            if( this.newsList.size()>1 ) {
              actionBar.setTitle( String.format( "%d of %d", currentPosition+1, this.newsList.size()  ) );
            } else {
              actionBar.setTitle( R.string.str_special_reports );
            }

            NewsDetailPagerAdapter pagerAdapter = getPagerAdapter();
            // Pages are rebuilt around the current position before the adapter is told the data
            // changed.
            pagerAdapter.populatePages( currentPosition );
            pagerAdapter.notifyDataSetChanged();

            ContentCache contentCache = new ContentCache( getApplicationContext(), CacheKey.NEWS );
            contentCache.saveNewsList( new DefaultBaseModel(), NewsSectionType.NEWS_CME );
          } catch( Exception e ) {
            e.printStackTrace();
          }
        } else if( responseStatus.equalsIgnoreCase( "401" ) ) {
          // On 401 the stored email and password are used to log in again through LoginTask.
          UserCredentials username = preferences.getUserProfile();
          contentLoader = new LoginTask( this );
          contentLoader.execute(username.email, username.password);
        } else {
          ErrorDialogs.showHttpErrorDialog( this, responseStatus, ErrorType.LIST_ERROR );
        }
        break;
    }
  }

  @Override
  public final void onResult( HashMap<String, String> resultMap, ApiAction action ) {
    // A null map means the task produced no reply, so a network error dialog is shown and nothing
    // is dispatched.
    if (resultMap == null){
      alertHelper.showMessageDialog( this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
    } else {
      try{
        // Any exception thrown by the handler is printed and swallowed, so the activity stays
        // open.
        handleServiceResult(resultMap.get("RESPONSE_STRING"), resultMap.get("RESPONSE_STATUS"), action);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void onResult( HashMap<String, String> resultMap, ApiAction action, Object... param ) {
    if (resultMap == null){
      alertHelper.showMessageDialog( this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
    } else {
      try{
        // Callers must pass the page View first and the news id String second; anything else
        // throws here and is caught below.
        handleResultWithView(resultMap.get("RESPONSE_STRING"), resultMap.get("RESPONSE_STATUS"), action, (View)param[0], (String)param[1] );
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final void handleResultWithView( String response, String responseStatus, ApiAction action, View view, String newsId ) {
    // Credentials are read before the switch and read again after a login reply is handled.
    UserCredentials userCredentials = preferences.getUserProfile();
    ObjectMapper mapper;
    HashMap<String, Object> responseMap;
    switch( action ) {
      case LOGIN:
        // After a re-login whose reply parses, the detail request is retried with the channelId
        // and newsId fields saved by openNewsPageInView, not with the newsId parameter.
        try {
          handleResponse( response, responseStatus, this );
        } catch (JSONException e) {
          e.printStackTrace();
          ErrorDialogs.showHttpErrorDialog( this, responseStatus, ErrorType.LOGIN );
          break;
        }
        // Credentials are read again because handleResponse may have saved a new token.
        userCredentials = preferences.getUserProfile();

        adsHelper = new TopicTask( this, ApiAction.GET_NEWS_DETAILS );
        adsHelper.execute( userCredentials.email, userCredentials.token, userCredentials.pubVersion, channelId, this.newsId, view );
        break;
      case GET_NEWS_DETAILS:
        if( responseStatus.equals("200") ) {
          //DO RUNONUITHREAD
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              initRecyclerView( view, response, newsId );
            }
          });
          ContentCache contentCache = new ContentCache( getApplicationContext(), CacheKey.PUB_NEWS );
          com.priratec.mimsconsult.utils.cache.model.CacheEntry cacheEntry =  contentCache.getPubNewsList( NewsSectionType.INDUSTRY_HIGHLIGHT );

          mapper = new ObjectMapper();
          try {
              responseMap = mapper.readValue( response, HashMap.class );

              News news = (new News( MiddlewareType.PUB_MIDDLEWARE )).getInstance( responseMap );
              if( cacheEntry.entries == null ){
                cacheEntry.entries = new HashMap<String, String>();
              }
              // The raw reply is stored under the id parsed from it, which is the key
              // openNewsPageInView and refreshContent look up.
              cacheEntry.entries.put( news.id, response );
              contentCache.savePubNewsList( cacheEntry, NewsSectionType.INDUSTRY_HIGHLIGHT );

              // Ads are retargeted only when the reply is for the page now showing, so replies for
              // preloaded neighbours leave them alone.
              if( newsList.get( currentPosition ).id.equals( newsId ) ) {
                String channelSafeUrl = "";
                // Channel safe URLs are joined with ";": "a" and "b" give "a;b;", trimmed below to
                // "a;b". No channels give "".
                for( int i=0;i<news.newsTopicChannels.size();i++ ) {
                  channelSafeUrl = channelSafeUrl + news.newsTopicChannels.get( i ).newsChannel.safeUrl + ";";
                }
                if( !channelSafeUrl.equals( "" ) ) {
                  channelSafeUrl = channelSafeUrl.substring( 0, channelSafeUrl.length()-1 );
                }
                loadAdWithTags( pager, createAdListener(), getChannelSafeUrl(), channelSafeUrl, news.id );
              }
          } catch( Exception e ) {
          }
        } else if( responseStatus.equalsIgnoreCase("401") ) {
          // A 401 triggers a re-login that carries the view and news id; its LOGIN reply comes
          // back into this method.
          UserCredentials credential = preferences.getUserProfile();
          dataLoader = new LoginViewTask( this, ApiAction.LOGIN );
          dataLoader.execute( credential.email, credential.password, view, newsId );
        } else if( responseStatus.equalsIgnoreCase( "500" ) ) {
          // A 500 sends the user back to the list activity with a refresh flag, clears the
          // activities above it and closes this one.
          Intent i = new Intent(getApplicationContext(), PubIndustryHighlightListActivity.class);
          i.putExtra( "KEY_REFRESH", true );
          i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(i);
          finish();
        } else {
          ErrorDialogs.showHttpErrorDialog( this, responseStatus, ErrorType.LIST_ERROR );
        }
        break;
    }
  }

  @Override
  protected final void openNewsPage( String channelUrl, String newsId, String title ) {
    ArrayList<TrackingEntry> entryList = new ArrayList<TrackingEntry>();
    TrackingEntry entry =  appConfig.createTrackingEntry();
    entry.key = TrackingProperty.PROP_17;
    entry.value = newsId;
    entryList.add( entry );
    appConfig.trackPage( this.getApplication(), "NEWS and CME", "Special Report Detail", entryList, PlatformType.SECOND );
  }

  @Override
  protected final void openNewsPageInView( String channelId, String newsId, String channelSafeUrl, View view ) {
    // Saved before the cache lookup so that a later LOGIN retry can reuse them even when nothing
    // is cached yet.
    this.channelId = channelId;
    this.newsId = newsId;
    ContentCache contentCache = new ContentCache( getApplicationContext(), CacheKey.PUB_NEWS );
    com.priratec.mimsconsult.utils.cache.model.CacheEntry cacheEntry = contentCache.getPubNewsList( NewsSectionType.INDUSTRY_HIGHLIGHT );
    // With no cached details nothing is rendered, and no request is made here.
    if( cacheEntry.entries == null ) {
      return;
    }
    for( Map.Entry<String, String> entry : cacheEntry.entries.entrySet() ) {
      String key = entry.getKey();
      String value = entry.getValue();

      // The first entry whose key matches the news id is rendered, and the search stops there.
      if( key.equals( newsId ) ) {
        initRecyclerView( view, value, newsId );
        break;
      }
    }
  }


  @Override
  protected final void hideTitleCounter() {
    actionBar.setTitle( R.string.str_special_reports );
  }

  @Override
  protected final void refreshContent() {
    // Re-reads the cached detail of the current article only to reload its ad tags; the page
    // content is not rebuilt.
    News news = newsList.get( currentPosition );

    // filled from the cached detail responses, which are keyed by news id
    com.priratec.mimsconsult.utils.cache.model.CacheEntry cacheEntry = new ContentCache( getApplicationContext(), CacheKey.PUB_NEWS ).getPubNewsList( NewsSectionType.INDUSTRY_HIGHLIGHT );
    // Works on a copy of the cached map, or on null when the cache has no entry or no entries.
    HashMap<String, String> cacheResponse = ( cacheEntry != null && cacheEntry.entries != null ) ? new HashMap<String, String>( cacheEntry.entries ) : null;
    HashMap<String, Object> responseMap;
    ObjectMapper mapper = new ObjectMapper();
    if( cacheResponse != null ) {
      try {
          // Any failure while reading or parsing the cached detail ends in the empty catch below,
          // leaving the ads as they were.
          responseMap = mapper.readValue( cacheResponse.get( news.id ), HashMap.class );
          News newNews = news.getInstance( responseMap );

          String channelSafeUrl = "";
          for( int i=0;i<newNews.newsTopicChannels.size();i++ ) {
              channelSafeUrl = channelSafeUrl + newNews.newsTopicChannels.get( i ).newsChannel.safeUrl + ";";
          }
          if( !channelSafeUrl.equals( "" ) ) {
              channelSafeUrl = channelSafeUrl.substring( 0, channelSafeUrl.length() - 1 );
          }
          loadAdWithTags( pager, createAdListener(), getChannelSafeUrl(), channelSafeUrl, newNews.id );
      } catch( Exception e ) {
      }
    }
  }

  @Override
  protected final com.priratec.mimsconsult.utils.cache.model.CacheEntry getNewsResponse() {
    ContentCache contentCache;
    // Reads from the PUB_NEWS_LIST cache, whereas the other methods here use PUB_NEWS.
    contentCache = new ContentCache( getApplicationContext(), CacheKey.PUB_NEWS_LIST );
    return contentCache.getPubNewsList( NewsSectionType.INDUSTRY_HIGHLIGHT );
  }

  @Override
  public final ArrayList<BaseModel> loadTopicItems( String title, String newsId ) {
    int topicIndex;
    NewsItem item;
    ArrayList<BaseModel> topicList = new ArrayList<BaseModel>();
    // The first item is always a channel entry holding the title.
    topicList.add( new ChannelEntry( title, serverSource ) );

    topicIndex = indexOfNews( newsId );
    // The next article is added as DETAIL unless this is the last one, and the previous one as
    // SUMMARY unless this is the first; at index 0 of 3 only item 1 is added.
    if( topicIndex != newsList.size()-1 ) {
      item = new NewsItem( newsList.get(topicIndex+1), this );
      topicList.add( new com.priratec.mimsconsult.home.item.NewsRequest( item, channelId, true, ContentMode.DETAIL ) );
    }

    if( topicIndex != 0 ) {
      item = new NewsItem( newsList.get(topicIndex-1), this );
      topicList.add( new com.priratec.mimsconsult.home.item.NewsRequest( item, channelId, true, ContentMode.SUMMARY ) );
    }

    if( !cacheOnly ) {
      //MOST READ ARTICLES
      ContentCache contentCache = new ContentCache( getApplicationContext(), CacheKey.CLINICAL_NEWS );
      com.priratec.mimsconsult.utils.cache.model.CacheEntry cacheEntry = contentCache.getClinicalNewsChannel( ClinicalNewsListActivity.MOST_READ_ID );
      ArrayList<NewsItem> middlewareNewsList = new ArrayList<NewsItem>();
      if( cacheEntry != null ) {
        // Up to 10 most-read articles are taken. The section header is added even when the cached
        // list is empty.
        for( int i = 0; i < cacheEntry.newsList.size() && i < 10; i++ ) {
          middlewareNewsList.add( new NewsItem( cacheEntry.newsList.get( i ), this ) );
        }
        topicList.add( new HomeSection( getString( R.string.str_most_read_articles ), 3, false ) );
        for( int i = 0; i < middlewareNewsList.size(); i++ ) {
          topicList.add( new com.priratec.mimsconsult.home.item.NewsRequest( middlewareNewsList.get( i ), ClinicalNewsListActivity.MOST_READ_ID, true ) );
        }
      }

      //LATEST NEWS ARTICLE
      cacheEntry = contentCache.getClinicalNewsChannel( ClinicalNewsListActivity.LATEST_NEWS_ID );
      middlewareNewsList = new ArrayList<NewsItem>();
      if( cacheEntry != null ) {
        // Up to 5 latest-news articles are taken, following the same pattern as the most-read
        // section.
        for( int i = 0; i < cacheEntry.newsList.size() && i < 5; i++ ) {
          middlewareNewsList.add( new NewsItem( cacheEntry.newsList.get( i ), this ) );
        }
        topicList.add( new HomeSection( getString( R.string.str_latest_news ), 3, false ) );
        for( int i = 0; i < middlewareNewsList.size(); i++ ) {
          topicList.add( new com.priratec.mimsconsult.home.item.NewsRequest( middlewareNewsList.get( i ), ClinicalNewsListActivity.LATEST_NEWS_ID, true ) );
        }
      }
    }
    return topicList;
  }

  @Override
  protected final void onTopicResponse( ContentCache contentCache, HashMap<String, Object> responseMap ) {
    // The topic response is saved under the industry-highlight section of the given cache.
    contentCache.saveNews( responseMap, NewsSectionType.INDUSTRY_HIGHLIGHT );
  }

  @Override
  protected final ApiAction getRequestType(){
    // Matches the GET_NEWS_DETAILS case handled in handleResultWithView.
    return ApiAction.GET_NEWS_DETAILS;
  }

}
