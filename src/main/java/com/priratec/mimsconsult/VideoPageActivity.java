/*
 * Shows a video's detail page built from a serialized map passed in the 'video' extra. The map's
 * title is split on '|', and the parts feed the action bar title, the on-screen title and two
 * tracking properties. A background task loads the large thumbnail. The play image opens
 * VideoPlayerActivity with the same map, and the share button sends the map's url. Ads are shown
 * under the scroll view on creation and again on every configuration change.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ScaledImageLoadTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public class VideoPageActivity extends AbstractActivity {

	HashMap<String, Object> videoData;

	private TextView titleView;

	private TextView descriptionView;

	private ImageView thumbnailView;

	private ImageView playButton;
	
	ScrollView scroller;
	
	private String title;
	
	private String description;

	private ActionBar actionBar;

	private ContentCache videoCache;
	
	/**
	 * Builds a new listener on each call. On failure it sets all of the scroller's margins to 0,
	 * and on success it reveals the ads container.
	 */
	private AdListener createAdListener(){
		AdListener retval = new AdListener(){

			   @Override
			   public void onAdFailedToLoad(int errorCode) {
				   RelativeLayout.LayoutParams params = 
					(RelativeLayout.LayoutParams)scroller.getLayoutParams();
				   params.setMargins(0, 0, 0, 0);
				   scroller.setLayoutParams(params);
			   }
			   @Override
			   public void onAdLoaded() {
				   RelativeLayout layout = (RelativeLayout) 
						   findViewById(R.id.ads_layout);
				   layout.setVisibility(View.VISIBLE);
			   }
		};
		return retval;
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Ads are requested again after each configuration change handled here, using the scroller
		// assigned in onCreate.
		this.showAd(scroller,this.createAdListener());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video_page_layout);
		Intent startIntent = getIntent();

		videoData = (HashMap<String, Object>) startIntent
				.getSerializableExtra("video");
		videoCache = new ContentCache(this.getApplicationContext(),
				CacheKey.VIDEO);
		videoCache.refresh();
		
		startIntent.putExtra("video", videoData);

		// The split is on a literal pipe, so 'A | B' gives ['A ', ' B']. Part 0, trimmed, becomes
		// the action bar title and part 1, trimmed, the on-screen title. A title without '|'
		// yields one element, which is shown untrimmed.
		String[] videoAttrs = videoData.get("title").toString().split("[|]");

		

		thumbnailView = (ImageView) findViewById(R.id.imgThumb);
		
		String bigImageUrl = (String) videoData.get("thumbnail_large");
		
		
		this.title = videoAttrs[0].trim();
		
		this.description = videoData.get("description").toString();
		
		
		
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		actionBar.setHomeAction(new VideoPageBackAction(VideoPageActivity.this));
		actionBar.addAction(new VideoPageBookmarkAction(VideoPageActivity.this));
		
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText(videoAttrs.length == 1 ? videoAttrs[0]
				: videoAttrs[1].trim());

		descriptionView = (TextView) findViewById(R.id.txtDescription);
		descriptionView.setText(description);

		playButton = (ImageView) findViewById(R.id.imgPlay);
		// The player activity receives the same map under the same 'video' key that it reads.
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent videoIntent = new Intent(getApplicationContext(),
						VideoPlayerActivity.class);
				videoIntent.putExtra("video", videoData);
				startActivity(videoIntent);
			}
		});

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.idProgressBar);
		// The task is given the thumbnail, progress bar and play image views and a single URL, the
		// large thumbnail.
		ScaledImageLoadTask downloaderTask = new ScaledImageLoadTask(
				thumbnailView, progressBar, playButton);
		downloaderTask.execute(new String[] {bigImageUrl});

		((Button) findViewById(R.id.btnShare))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						AppUtils.shareText(VideoPageActivity.this,
								"Take look the video from this url",
								(String) videoData.get("url"));
					}
				});


		// The scroller must be assigned before showAd here, because the ad listener and
		// onConfigurationChanged both use this field.
		this.scroller = (ScrollView) this.findViewById(R.id.scroller);
		this.showAd(this.scroller,this.createAdListener());
		
		HashMap<TrackingProperty,String> trackingProperties = 
					new HashMap<TrackingProperty,String>();
		// PROP_8 gets the trimmed second part, or an empty string when there is no '|'. PROP_15
		// gets the untrimmed first part, so 'A | B' gives 'B' and 'A '.
		trackingProperties.put(TrackingProperty.PROP_8, 
				videoAttrs.length == 1 ? "" : videoAttrs[1].trim());
		
		trackingProperties.put(TrackingProperty.PROP_15, 
				videoAttrs[0]);
		AnalyticsTracker.trackPage(getApplication(),"NEWS and CME",
				"Multimedia Detail",trackingProperties,
				PlatformType.SECOND);

	}
}
