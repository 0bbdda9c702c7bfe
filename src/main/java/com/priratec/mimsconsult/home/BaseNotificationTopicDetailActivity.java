/*
 * Template for a screen showing one notified topic. onCreate reads the NewsChannel extra, picks a
 * base URL from the subclass's middleware type, and runs TopicDetailTask with the stored user's
 * credentials and the topic id. On a 200 response the body is parsed into News, and the subclass
 * gets the lowercased safe URL and title. The list is then built from the same body, and only
 * after that do the back, FontSizeAction2, BookmarkAction2 and ShareAction2 actions go onto the
 * action bar. A null or non-200 result, or any exception while handling it, shows a network error
 * dialog.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.domain.pub.NewsChannel;
import com.priratec.mimsconsult.home.adapter.HomeAdapter;
import com.priratec.mimsconsult.home.item.BaseModel;
import com.priratec.mimsconsult.home.task.TopicDetailTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * One topic shown on its own (from a notification or a deep link): the topic body, then the cached
 * most-read and latest rows the subclass builds.
 */
public abstract class BaseNotificationTopicDetailActivity extends BaseAppCompatListActivity {

	/** Extra holding the notified content (a NewsChannel whose Id is the topic's). */
	public static final String TOPIC_CONTENT_INSTANCE = "topic_content_instance";

	public News news;
	protected MiddlewareType webViewHelper;
	/**
	 * Used in this class only to show the error dialog for a failed or unparsable response.
	 */
	ErrorDialogs textSizeHelper = new ErrorDialogs();
	/**
	 * Each web view appears at most once in this list.
	 */
	ArrayList<TopicDetailHTML5WebView> webViews = new ArrayList<TopicDetailHTML5WebView>();
	protected ActionBar actionBar;
	protected FontSizeAction2 settingsMenu;
	protected BookmarkAction2 mainMenu;
	protected ShareAction2 sideMenu;
	int maxFontSize = 28;
	int minFontSize = 16;

	protected abstract MiddlewareType createHelper();

	protected abstract void onNewsLoaded(ContentCache cache, HashMap<String, Object> map);

	protected abstract void onUrlLoaded(String url, String title);

	protected abstract boolean onItemSelected(ContentCache cache, String topicId);

	protected abstract void onItemUpdated(ContentCache cache, HashMap<String, Object> map);

	protected abstract ArrayList<BaseModel> buildItems(String response);

	/**
	 * A second call with the same view leaves the list unchanged.
	 */
	public final void addWebView(TopicDetailHTML5WebView webView, String output) {
		if (!webViews.contains(webView))
			webViews.add(webView);
	}

	/**
	 * Each call builds a new adapter from the subclass's buildItems, so it replaces whatever the
	 * list showed before.
	 */
	public final void loadItems(String response) {
		RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(new HomeAdapter(buildItems(response), this));
	}

	@Override
	public String getActivityKey() {
		return getClass().getName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_topic_detail_layout);
		// Set before the extra check, because both the base URL choice and the News parsing in the
		// callback read it.
		webViewHelper = createHelper();
		NewsChannel content = (NewsChannel) getIntent().getSerializableExtra(TOPIC_CONTENT_INSTANCE);
		// Without the extra the layout is shown but no request is made.
		if (content == null)
			return;
		UserCredentials user = new SessionPreferences(getApplicationContext()).getUserProfile();
		// PUB_MIDDLEWARE uses the pub middleware base, and any other type uses the today general
		// news base.
		String base = webViewHelper == MiddlewareType.PUB_MIDDLEWARE ? "BASE_PUB_MIDDLEWARE_URL" : "BASE_PUB_TODAY_GENERAL_NEWS_URL";
		// The task gets email, token, version, topic id and the resolved base URL in that order.
		new TopicDetailTask(new ServiceCallback() {
			@Override
			public Context getApplicationContext() {
				return BaseNotificationTopicDetailActivity.this.getApplicationContext();
			}

			@Override
			public void onResult(HashMap<String, String> result, ApiAction action) {
				// A null map counts as a failure just like a non-200 status.
				if (result == null || !"200".equals(result.get("RESPONSE_STATUS"))) {
					textSizeHelper.showMessageDialog(BaseNotificationTopicDetailActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
					return;
				}
				try {
					String response = result.get("RESPONSE_STRING");
					// The middleware type decides how the map is read into News.
					news = new News(webViewHelper).getInstance(new ObjectMapper().readValue(response, HashMap.class));
					onUrlLoaded(news.safeUrl.toLowerCase(), news.title);
					loadItems(response);
					// The actions are added only after parsing and list building succeed, so a
					// failure before this point leaves the action bar without them.
					actionBar = (ActionBar) findViewById(R.id.actionbar);
					actionBar.setHomeAction(new BackAction(BaseNotificationTopicDetailActivity.this));
					settingsMenu = new FontSizeAction2(BaseNotificationTopicDetailActivity.this);
					actionBar.addAction(settingsMenu);
					mainMenu = new BookmarkAction2(BaseNotificationTopicDetailActivity.this);
					actionBar.addAction(mainMenu);
					sideMenu = new ShareAction2(BaseNotificationTopicDetailActivity.this);
					actionBar.addAction(sideMenu);
				} catch (Exception e) {
					e.printStackTrace();
					textSizeHelper.showMessageDialog(BaseNotificationTopicDetailActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
				}
			}
		}, ApiAction.MIMS_NOTIFICATION_NEWS, webViewHelper).execute(new String[] { user.email, user.token, user.version, content.id,
				new ServiceUrls(getApplicationContext()).resolveUrls(base) });
	}
}
