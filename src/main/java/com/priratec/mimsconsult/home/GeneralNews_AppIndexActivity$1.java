package com.priratec.mimsconsult.home;

import android.content.Context;

import com.google.android.gms.appindexing.AppIndex;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Handles the topic detail response. Statuses other than 200 are ignored.
 */
final class GeneralNews_AppIndexActivity$1 implements ServiceCallback
{
	private GeneralNews_AppIndexActivity activity;

	GeneralNews_AppIndexActivity$1(GeneralNews_AppIndexActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(HashMap<String, String> result, ApiAction reqType)
	{
		String responseStatus = result.get("RESPONSE_STATUS");
		String response = result.get("RESPONSE_STRING");
		if (responseStatus.equalsIgnoreCase("200"))
		{
			HashMap<String, Object> responseObj;
			try
			{
				responseObj = new ObjectMapper().readValue(response, HashMap.class);
				activity.news = new News().getInstance(responseObj);
				// The title is set before buildAction so the indexed action carries it.
				activity.articleTitle = activity.news.title;
				// onStart may have indexed before the title was known, so indexing is started
				// again here with the title.
				activity.apiClient.connect();
				AppIndex.AppIndexApi.start(activity.apiClient, activity.buildAction());
				// The URL is lowercased before it is tracked.
				activity.onUrlLoaded(activity.news.safeUrl.toLowerCase(), null);
				activity.loadItems(response);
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
