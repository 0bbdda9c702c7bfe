package com.priratec.mimsconsult.home;

import android.net.Uri;
import android.os.Bundle;
import android.widget.SeekBar;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.home.task.TopicDetailTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

/**
 * Detail screen opened from an indexed URI. It loads one topic by key and reports it to app
 * indexing while visible.
 */
public class GeneralNews_AppIndexActivity extends GeneralNews_NotificationTopicDetailActivity
{

	GoogleApiClient apiClient;

	public final Action buildAction()
	{
		Thing object = new Thing.Builder().setName(itemName).setDescription(articleTitle).setUrl(itemUrl).build();

		// A completed schema.org view action for this article. articleTitle stays null until the
		// topic response arrives.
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

		portalType = getIntent().getStringExtra("KEY_PORTAL_TYPE");
		topicKey = getIntent().getStringExtra("KEY_TOPIC");

		apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		// The "uri" extra is required, because Uri.parse throws on null.
		itemUrl = Uri.parse(getIntent().getStringExtra("uri"));
		itemName = "Medora General News";

		SessionPreferences pref = new SessionPreferences(getApplicationContext());
		UserCredentials values = pref.getUserProfile();

		// The response is handled by GeneralNews_AppIndexActivity$1, which fills the page and the
		// action bar.
		new TopicDetailTask(new GeneralNews_AppIndexActivity$1(this), ApiAction.MIMS_NOTIFICATION_NEWS, MiddlewareType.TODAY_MIDDLEWARE).execute(new String[] {values.email, values.token, "v1", topicKey, ServiceUrls.getMiddlewareUrl(portalType)});

		SeekBar volumeControl = (SeekBar) findViewById(R.id.volume_bar);
		SessionPreferences pref2 = new SessionPreferences(getApplicationContext());
		// The slider starts at the stored value, which matches the font size saved by the seek bar
		// listener.
		int value = pref2.getSeekBarValue();
		volumeControl.setProgress(value);
		volumeControl.setOnSeekBarChangeListener(new GeneralNews_AppIndexActivity$2(this));

	}

	@Override
	public void onStart()
	{
		super.onStart();
		apiClient.connect();
		Action viewAction = buildAction();
		AppIndex.AppIndexApi.start(apiClient, viewAction);

	}

	@Override
	public void onStop()
	{
		// Indexing is ended before disconnecting, mirroring the order in onStart.
		Action viewAction = buildAction();
		AppIndex.AppIndexApi.end(apiClient, viewAction);
		apiClient.disconnect();
		super.onStop();
	}
}
