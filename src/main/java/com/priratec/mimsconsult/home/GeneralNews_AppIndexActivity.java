/*
 * Opens a general news article from an intent that carries a uri, a portal type and a topic key,
 * and registers the view with Google App Indexing. onCreate sends a TopicDetailTask for the topic
 * key to the middleware URL chosen by the portal type. TopicDetailCallback then parses the
 * article, stores its title, starts the indexing action again with that title, loads the pages,
 * caches the news and adds the action bar buttons. onStart and onStop begin and end the indexing
 * view action, with the client connected for both steps. A seek bar sets the article font size,
 * which is saved in SessionPreferences and pushed into every web view.
 */
package com.priratec.mimsconsult.home;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SeekBar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.task.TopicDetailTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

public class GeneralNews_AppIndexActivity extends GeneralNews_NotificationTopicDetailActivity
{

	GoogleApiClient apiClient;

	public final Action buildAction()
	{
		// Built from itemName, articleTitle and itemUrl. Before the response arrives, articleTitle
		// is still null, so the action built in onStart has a null description.
		Thing object = new Thing.Builder().setName(itemName).setDescription(articleTitle).setUrl(itemUrl).build();

		return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();

	}

	private Uri itemUrl;
	private String itemName;
	String articleTitle;

	private String portalType, topicKey;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_topic_detail_layout);

		// The portal type selects the middleware URL, and the topic key names the article
		// requested below.
		portalType = getIntent().getStringExtra("KEY_PORTAL_TYPE");
		topicKey = getIntent().getStringExtra("KEY_TOPIC");

		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		itemUrl = Uri.parse(getIntent().getStringExtra("uri"));
		itemName = "Medora General News";

		// The signed-in user's email and token are sent with the request.
		SessionPreferences pref = new SessionPreferences(getApplicationContext());
		UserCredentials values = pref.getUserProfile();

		// The response is handled by TopicDetailCallback, which fills the page and the
		// action bar.
		new TopicDetailTask(new TopicDetailCallback(this), ApiAction.MIMS_NOTIFICATION_NEWS, MiddlewareType.TODAY_MIDDLEWARE).execute(new String[] {values.email, values.token, "v1", topicKey, ServiceUrls.getMiddlewareUrl(portalType)});

		SeekBar volumeControl = (SeekBar) findViewById(R.id.volume_bar);
		SessionPreferences pref2 = new SessionPreferences(getApplicationContext());
		// The bar starts at the saved position so that it matches the stored font size.
		int value = pref2.getSeekBarValue();
		volumeControl.setProgress(value);
		volumeControl.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this));

	}

	@Override
	public void onStart()
	{
		super.onStart();
		// The client is connected before the view action is started.
		apiClient.connect();
		Action viewAction = buildAction();
		AppIndex.AppIndexApi.start(apiClient, viewAction);

	}

	@Override
	public void onStop()
	{
		// The action is ended while the client is still connected, then the client is
		// disconnected, all before the parent's onStop.
		Action viewAction = buildAction();
		AppIndex.AppIndexApi.end(apiClient, viewAction);
		apiClient.disconnect();
		super.onStop();
	}

	/**
	 * Receives the article response and drives the rest of the screen setup on the activity.
	 */
	static final class TopicDetailCallback implements ServiceCallback
	{
		private GeneralNews_AppIndexActivity activity;

		TopicDetailCallback(GeneralNews_AppIndexActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onResult(HashMap<String, String> result, ApiAction reqType)
		{
			String responseStatus = result.get("RESPONSE_STATUS");
			String response = result.get("RESPONSE_STRING");
			// Only status 200 is handled; any other status leaves the screen as it is.
			if (responseStatus.equalsIgnoreCase("200"))
			{
				HashMap<String, Object> responseObj;
				try
				{
					responseObj = new ObjectMapper().readValue(response, HashMap.class);
					activity.news = new News().getInstance(responseObj);
					activity.articleTitle = activity.news.title;
					// Indexing is started again now that articleTitle is set, so this action
					// carries the title.
					activity.apiClient.connect();
					AppIndex.AppIndexApi.start(activity.apiClient, activity.buildAction());
					// The lowercased safe url goes to onUrlLoaded, which reports it for page
					// tracking.
					activity.onUrlLoaded(activity.news.safeUrl.toLowerCase(), null);
					activity.loadItems(response);
					// Uses this callback's own getApplicationContext, which returns the activity's
					// context.
					ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GENERAL_NEWS);
					activity.onNewsLoaded(cache, activity.news.map);
					// Action bar buttons are added only after a successful load. Any exception above
					// skips the rest of these steps and shows a request error.
					activity.actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
					activity.actionBar.setHomeAction(new BackAction(activity));
					activity.settingsMenu = new FontSizeAction2(activity);
					activity.actionBar.addAction(activity.settingsMenu);
					activity.mainMenu = new BookmarkAction2(activity);
					activity.actionBar.addAction(activity.mainMenu);
					activity.sideMenu = new ShareAction2(activity);
					activity.actionBar.addAction(activity.sideMenu);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					activity.textSizeHelper.showMessageDialog(activity, activity.getString(R.string.str_request_error), activity.getString(R.string.str_network_error_long_desc), false);
				}
			}
		}

		@Override
		public final Context getApplicationContext()
		{
			return activity.getApplicationContext();
		}
	}

	static final class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener
	{
		private GeneralNews_AppIndexActivity activity;
		private int progress = 0;

		FontSizeSeekBarListener(GeneralNews_AppIndexActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public final void onStartTrackingTouch(SeekBar seekBar)
		{

		}

		@Override
		public final void onStopTrackingTouch(SeekBar seekBar)
		{
			progress = seekBar.getProgress();
			// Maps progress 0–100 linearly onto the font range using integer division. With min 12
			// and max 24, progress 50 gives 12 + 12*50/100 = 18, and progress 33 gives 12 +
			// 396/100 = 15.
			final int size = activity.minFontSize + ((activity.maxFontSize - activity.minFontSize) * progress / 100);
			SessionPreferences pref2 = new SessionPreferences(activity.getApplicationContext());
			// The stored size is the offset above minFontSize (6 in the example), and the same
			// offset is sent to each page.
			pref2.setNewsFontSize(size - activity.minFontSize);
			pref2.setSeekBarValue(progress);

			// Each non-null web view gets the new size and is re-initialised, then asked to
			// measure its document length.
			for (int i = 0; i < activity.webViews.size(); i++)
			{
				final TopicDetailHTML5WebView webView = activity.webViews.get(i);
				if (webView != null)
				{
					webView.loadUrl("javascript:setSize(" + Integer.toString(size - activity.minFontSize) + ");init();");
					webView.loadUrl("javascript:getLengthDocument();");
				}

			}
		}

		@Override
		public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Progress is recorded here and read again from the bar when the touch ends, where it is applied.
			this.progress = progress;
		}

	}
}
