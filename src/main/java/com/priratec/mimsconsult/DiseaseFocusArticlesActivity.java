/*
 * Shows a pull-to-refresh list of disease focus articles for the channel and article ids passed in
 * the launching intent, requested twenty at a time through SpecialReportTask. onCreate builds the
 * views and starts the first fetch; each task reports back through onResult, which parses the JSON
 * reply on the UI thread and hands the resulting topic to showTopic. showTopic replaces or appends
 * to the articles list depending on the static loadMode that the pull handlers set before
 * fetching, then rebinds the adapter and writes the list to the content cache. Tapping a row
 * caches that article and opens the detail screen.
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

public class DiseaseFocusArticlesActivity extends AbstractActivity implements OnRefreshListener2<ListView>, ServiceCallback {

   ProgressDialog progressDialog;
   ListView articleListView;
   private SessionPreferences sessionManager;
   SpecialReportTask articlesTask;
   NetworkChecker networkChecker;
   ErrorDialogs dialogHelper = new ErrorDialogs();

   private PullToRefreshListFragment listFragment;
   NewsListAdapter articleAdapter;

   /**
    * Static, so it is shared by every instance; it is passed to the detail screen as the search
    * page of the tapped article.
    */
   static int currentPage = 1;
   PullToRefreshListView pullToRefreshList;

   protected ArrayList<News> articles;
   protected String articleId = "";
   protected String channelId = "";
   /**
    * Decides in showTopic whether a reply replaces or extends the list and how the list scrolls.
    * Being static, a value set through setViewMode or by a pull handler carries over to the next
    * instance; it starts at TAB_ONE so the first reply replaces.
    */
   private static int loadMode = DiseaseFocusViewMode.TAB_ONE;

   /**
    * Lets other classes in the package choose how the next reply is merged and scrolled.
    */
   static void setViewMode(int mode) {
      loadMode = mode;
   }
   String titleDisplay = "";
   String loadingMessage = "";
   /**
    * When true, showTopic replaces the list whatever loadMode says, then clears the flag.
    */
   boolean resetTopics = false;
   private Button loadMoreButton;
   

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      loadingMessage = getString(R.string.str_loading_recent_articles);
      setContentView(R.layout.news_layout);

      networkChecker = new NetworkChecker(getApplicationContext(), this);
      articleListView = (ListView) this.findViewById(R.id.listView);
      // add pulltoRefresh
      listFragment = (PullToRefreshListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
      pullToRefreshList = listFragment.getPullToRefreshListView();
      pullToRefreshList.setOnRefreshListener(this);
      loadMoreButton = new Button(this);
      loadMoreButton.setText(R.string.str_load_more);

      ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

      actionBar.setTitle(R.string.disease_focus_report);
      actionBar.setHomeAction(new DiseaseFocusBackButton(this));
      actionBar.addAction(new DiseaseFocusRefreshButton(this));
      actionBar.setVisibility(View.VISIBLE);

      // articleId and channelId go with every fetch, articleId is also the ad keyword, and
      // titleDisplay labels analytics and the detail screen.
      articleId = getIntent().getStringExtra("article_id");
      channelId = getIntent().getStringExtra("channel_id");
      titleDisplay = getIntent().getStringExtra("title_display");

      // Binding an empty topic first puts an adapter on the list before any reply arrives, so
      // onResult can call notifyDataSetChanged on it.
      showTopic(new SpecialReportTopic());
      fetchArticles();
      showAdWithKeys(articleListView, new AdListener() {
         @Override
         public void onAdFailedToLoad(int errorCode) {
            // Without an ad, the list's margins are zeroed so it takes the space an ad would have
            // used.
            RelativeLayout.LayoutParams adParam = (RelativeLayout.LayoutParams) articleListView.getLayoutParams();
            adParam.setMargins(0, 0, 0, 0);
            articleListView.setLayoutParams(adParam);
         }

         @Override
         public void onAdLoaded() {
            // show the ad container
            RelativeLayout topicList = (RelativeLayout) findViewById(R.id.ads_layout);
            topicList.setVisibility(View.VISIBLE);
         }
      }, new String[]{articleId});
   }

   private void showTopic(SpecialReportTopic topic) {
      try {

         // Only a later page in a non-TAB_ONE mode is appended: 20 loaded articles plus a 20-item
         // page give 40, while in TAB_ONE the 20 new items replace the list outright.
         if ((articles != null) && (loadMode != DiseaseFocusViewMode.TAB_ONE)) {
            if (topic.topicItems.size() > 0) {
               articles.addAll(topic.topicItems);
               @SuppressWarnings("unused")
               String s = "added " + topic.topicItems.size();
            }
         } else {
            articles = topic.topicItems;
         }

         if (resetTopics) {
            articles = topic.topicItems;
            resetTopics = false;
         }

         // A new adapter is built over the current list on every call rather than updating the old
         // one.
         articleAdapter = new NewsListAdapter(this, articles);
         final ListView view = pullToRefreshList.getRefreshableView();
         // TAB_TWO keeps the first visible row in place; TAB_THREE waits 500 ms so the adapter set
         // further down is laid out, then selects position articles.size(), which is the last
         // article once the header row is counted (40 articles means position 40).
         if (loadMode == DiseaseFocusViewMode.TAB_TWO) {
            view.setSelectionFromTop(view.getFirstVisiblePosition(), 0);
         } else if (loadMode == DiseaseFocusViewMode.TAB_THREE) {
             view.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     view.setSelection(articles.size());
                  }
                }, 500);

         }

         view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         	   // List positions are one ahead of indices in articles, so position 1 maps to the
         	   // first article.
         	   News news = articles.get(position - 1);
               if (networkChecker.isNetworkAvailable()) {
                  Intent detailActivity = new Intent(getApplicationContext(), DiseaseFocusDetailActivity.class);
            	  detailActivity.putExtra(PubAbstractTopicDetailActivity.INDEX_EXTRA, position - 1);
            	  detailActivity.putExtra(PubAbstractTopicDetailActivity.KEY_SEARCH_PAGE, currentPage);
            	  detailActivity.putExtra("channel", titleDisplay);
            	  // add as one article only
                  ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SELECTED_ARTICLE);
                  contentCache.saveDiseaseFocus(news.map);
                  startActivity(detailActivity);
               } else {
                  dialogHelper.showMessageDialog(DiseaseFocusArticlesActivity.this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
               }
               
            }
         });

         // The fragment and its list are looked up again and the refresh listener re-registered
         // before the new adapter is attached.
         listFragment = (PullToRefreshListFragment) getSupportFragmentManager().findFragmentById(R.id.frag_ptr_list);
         pullToRefreshList = listFragment.getPullToRefreshListView();
         pullToRefreshList.setOnRefreshListener(this);
         ListView listView = pullToRefreshList.getRefreshableView();
         listView.setAdapter(articleAdapter);
         
         listFragment.setListShown(true);
         
         // save cache
         ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.DISEASE_FOCUS_LIST);
         CacheEntry cacheEntry = new CacheEntry();
         cacheEntry.newsList = articles;
         contentCache.savePubNewsList(cacheEntry, NewsSectionType.DISEASE_FOCUS);

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The non-cancelable dialog blocks the screen until onResult dismisses it for this fetch.
    */
   final void fetchArticles() {
      progressDialog = new ProgressDialog(this);
      progressDialog.setMessage(loadingMessage);
      progressDialog.setIndeterminate(false);
      progressDialog.setCancelable(false);
      progressDialog.show();
      // sessionManager is set only here, and the pull handlers rely on it, so this must run before
      // either of them.
      sessionManager = new SessionPreferences(getApplicationContext());
      UserCredentials userCreds = sessionManager.getUserProfile();
      articlesTask = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
      // Arguments are email, token, publication version, channel, article and a page size of 20;
      // the reply arrives in onResult.
      articlesTask.execute(userCreds.email, userCreds.token, userCreds.pubVersion, channelId, articleId, "20");
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The adapter is refreshed on return from the detail screen; the null check covers a
      // showTopic that threw before creating it.
      if (articleAdapter != null) {
         articleAdapter.notifyDataSetChanged();
      }

      // Records the page view under the article list title passed in the intent.
      AnalyticsTracker.trackPage(getApplication(), "NEWS and CME", "Disease Focus Article List",  titleDisplay, 
    		  TrackingProperty.PROP_20, PlatformType.SECOND);
   }

   @Override
   public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
      UserCredentials userCreds = sessionManager.getUserProfile();
      // TAB_ONE makes the reply replace the list; no progress dialog is shown, and onResult ends
      // the pull with onRefreshComplete.
      loadMode = DiseaseFocusViewMode.TAB_ONE;
      SpecialReportTask articlesTask = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
      articlesTask.execute(userCreds.email, userCreds.token, userCreds.pubVersion, channelId, articleId, "20");
   }

   @Override
   public void onResult(final HashMap<String, String> result, final ApiAction actionTypeCompleted) {
      // A null result is treated as a failed request: the dialog and any pull in progress are
      // closed and an error is shown.
      if (result == null) {
         if (progressDialog != null)
            progressDialog.dismiss();
         pullToRefreshList.onRefreshComplete();
         dialogHelper.showMessageDialog(DiseaseFocusArticlesActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
         return;
      }
      try {
         final String responseString = result.get("RESPONSE_STRING");
         final String responseStatus = result.get("RESPONSE_STATUS");
         
         // The task may call back off the main thread, and every branch below touches views or
         // dialogs.
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
               switch (actionTypeCompleted) {
                  case LOGIN:
                     // Both 200 and 404 are accepted as a login reply; the saved credentials are
                     // then used to repeat the article request.
                     if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
                        try {
                           UserCredentials userCreds = saveResponse(responseString);
                           if (userCreds.token != null) {
                              // The retry uses the freshly saved token and the same channel and
                              // article ids as the first fetch.
                              articlesTask = new SpecialReportTask(DiseaseFocusArticlesActivity.this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
                              articlesTask.execute(userCreds.email, userCreds.token, userCreds.pubVersion, channelId, articleId, "20");
                           }

                        } catch (JSONException e) {
                           e.printStackTrace();
                           ErrorDialogs.showHttpErrorDialog(DiseaseFocusArticlesActivity.this, responseStatus, ErrorType.LOGIN_ERROR);
                           progressDialog.dismiss();
                        }
                     } else {
                        ErrorDialogs.showHttpErrorDialog(DiseaseFocusArticlesActivity.this, responseStatus, ErrorType.LOGIN_ERROR);
                        progressDialog.dismiss();
                     }

                     break;
                  case GET_DISEASE_FOCUS_ARTICLES:
                     if (responseStatus.equals("200")) {
                        ObjectMapper mapper = new ObjectMapper();
                        HashMap map;
                        try {
                           // Jackson turns the JSON body into a raw map, from which
                           // SpecialReportTopic builds the article items.
                           map = mapper.readValue(responseString, HashMap.class);
                          
                           SpecialReportTopic items = new SpecialReportTopic().getInstance(map);
                           // An empty page leaves the current list untouched, so pulling past the
                           // last article changes nothing.
                           if (items.topicItems.size() != 0) {
                              showTopic(items);
                           }
                           articleAdapter.notifyDataSetChanged();
                           pullToRefreshList.onRefreshComplete();
                           
                        } catch (Exception e) {
                           pullToRefreshList.onRefreshComplete();
                           dialogHelper.showMessageDialog(DiseaseFocusArticlesActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
                           // A parse failure is logged and reported as a request error, and the
                           // pull is still completed.
                           Log.e("Tomas Log", e.getMessage());
                        }
                     } else {
                        pullToRefreshList.onRefreshComplete();
                        ErrorDialogs.showHttpErrorDialog(DiseaseFocusArticlesActivity.this, responseStatus, ErrorType.REQUEST_ERROR);
                     }
                     // Runs after success or failure of an article request, so the first-load
                     // dialog never stays up once a reply is handled.
                     if (progressDialog != null)
                        progressDialog.dismiss();
                     break;
                  default:
                     break;

               }
            }
         });
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      // With no article loaded there is nothing to anchor "next", so the first page is fetched.
      if (articles == null || articles.isEmpty()) {
         onPullDownToRefresh(refreshView);
         return;
      }
      // TAB_THREE makes the reply append to the list and scroll to its end in showTopic.
      this.loadMode = DiseaseFocusViewMode.TAB_THREE;
      UserCredentials userCreds = sessionManager.getUserProfile();
      SpecialReportTask articlesTask = new SpecialReportTask(this, ApiAction.GET_DISEASE_FOCUS_ARTICLES);
      // The id of the last loaded article and "next" ask the server for the page after it; for 40
      // loaded articles the 40th article's id is sent.
      articlesTask.execute(userCreds.email, userCreds.token, userCreds.pubVersion, channelId, articleId, "20", this.articles.get(articles.size() - 1).id, "next");

   }

}
