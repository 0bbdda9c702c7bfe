/*
 * Plays a video passed as a serialized map in the 'video' extra, in a VideoView with standard
 * media controls. The stream URL depends on the configured provider. For AMAZON it is the map's
 * ready mobile URL; otherwise it is built from the video id and a token taken from the tags. A
 * progress bar stays visible until the player is prepared or reports an error, and playback starts
 * automatically once preparation finishes.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingProperty;
import com.priratec.analytics.VideoProvider;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;

public class VideoPlayerActivity extends AbstractActivity {
	ProgressBar progressBar;

	VideoView videoView;

	private HashMap<String, Object> videoData;

	private ContentCache videoCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.video_player_layout);

		Intent startIntent = getIntent();
		videoData = (HashMap<String, Object>) startIntent
				.getSerializableExtra("video");
		videoCache = new ContentCache(this.getApplicationContext(),
				CacheKey.VIDEO);
		videoCache.refresh();
		
		startIntent.putExtra("video", videoData);

		// The title is split on '|' the same way as on the detail page, and the parts feed the
		// tracking properties below.
		String[] videoAttrs = videoData.get("title").toString().split("[|]");

		if (videoData != null) {

			this.progressBar = (ProgressBar) findViewById(R.id.progressBar);

			this.progressBar.setVisibility(View.VISIBLE);

			videoCache = new ContentCache(this.getApplicationContext(),
					CacheKey.VIDEO_STREAM);

			String vidUrl;
			if (ServiceUrls.getVideoProvider() == VideoProvider.AMAZON) {
				vidUrl = videoData.get("mobile_url").toString();
			} else {
				// Tags are comma-separated. Each entry is trimmed, and any entry exactly 32
				// characters long becomes the token, with the last such entry winning. With no
				// match the token stays empty and the URL ends in '?s='.
				String tags = (String) videoData.get("tags");
				String[] tagList = tags.split(",");
				String authToken = "";
				for (int i = 0; i < tagList.length; i++) {

					if (tagList[i].trim().length() == 32) {
						authToken = tagList[i].trim();
					}
				}
				vidUrl = "http://player.vimeo.com/"
								+ "external/"
								+ videoData.get("id").toString()
								+ ".mobile.mp4?s="
								+ authToken;
			}

			HashMap<String, String> prefMap = new SessionPreferences(this
					.getApplicationContext()).getUserPrefsMap();

			String mailId = prefMap.get("email");
			String professionId = prefMap.get("profession");

			String specialtyId = prefMap.get("specialty");

			HashMap<TrackingProperty,String> trackingProperties = 
							new HashMap<TrackingProperty,String>();
			
			// Unlike the detail page, a title without '|' puts its whole text into PROP_8 instead
			// of an empty string.
			trackingProperties.put(TrackingProperty.PROP_8, 
					videoAttrs.length == 1 ? videoAttrs[0] : videoAttrs[1].trim());
			
			trackingProperties.put(TrackingProperty.PROP_15, 
							videoAttrs[0]);
			

			Uri vidUri = Uri.parse(vidUrl);
			videoView = (VideoView) findViewById(R.id.surface_view);
			videoView.setVideoURI(vidUri);
			videoView.setMediaController(new MediaController(this));
			videoView.requestFocus();

			videoView.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Hides the progress bar and starts playback as soon as preparation completes.
					progressBar.setVisibility(View.GONE);
					videoView.start();
				}
			});

			videoView.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int code, int arg) {
					// Returning false marks the error as unhandled, so the VideoView's default
					// error handling still runs after the progress bar is hidden.
					progressBar.setVisibility(View.GONE);
					return false;
				}
			});
		}

	}
}
