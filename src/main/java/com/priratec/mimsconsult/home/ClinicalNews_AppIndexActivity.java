/*
 * Shows a clinical news article opened from an App Indexing deep link, and reports the view to the
 * App Indexing API. onCreate reads the portal type, topic and "uri" extras and starts a
 * TopicDetailTask. The callback runs on the task's result. On a 200 response it parses the JSON
 * into News, reports tracking, builds the page items, caches the news and adds the action bar
 * actions, in that order. A font slider restores its saved position; when released, it stores a
 * new font offset and pushes it into every web view through JavaScript. onStart connects the App
 * Indexing client and starts a view action; onStop ends that action before disconnecting.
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

/**
 *	This activity is for the appindex of google
 */

public class ClinicalNews_AppIndexActivity extends ClinicalNews_NotificationTopicDetailActivity{
	
	/**
	 * topic is sent as a request argument, and portalType picks the middleware URL through
	 * ServiceUrls.getMiddlewareUrl.
	 */
	private String topic;
	private String portalType;
	
    // Client for the App Indexing API
    private GoogleApiClient apiClient;
    /**
     * uri and title are set once in onCreate and read by createAction, so the actions started in
     * onStart and ended in onStop describe the same page.
     */
    private Uri uri;
    private String title;
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_topic_detail_layout);
		
		portalType = getIntent().getStringExtra("KEY_PORTAL_TYPE");
		topic = getIntent().getStringExtra("KEY_TOPIC");
		
        // The client is built once here; onStart connects it and onStop disconnects it.
        apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        uri = Uri.parse(getIntent().getStringExtra("uri"));
        
        title = "MIMS Clinical News";
        
        // Everything below that depends on the article runs inside this callback, after
        // TopicDetailTask reports its result.
        ServiceCallback serviceCallback = new ServiceCallback() 
    	{
    		
    		@Override
    		public Context getApplicationContext() 
    		{
    			return ClinicalNews_AppIndexActivity.this.getApplicationContext();
    		}
    		
    		@Override
    		public void onResult(HashMap<String, String> response, ApiAction actionStatus) 
    		{
    			String statusCode = response.get("RESPONSE_STATUS");
    			String content = response.get("RESPONSE_STRING");
    			
    			// Only a "200" status is handled, and the status comparison ignores case; any
    			// other status leaves the screen without content or action bar actions.
    			if(statusCode.equalsIgnoreCase("200"))
    			{
    				try {
    					ObjectMapper mapper = new ObjectMapper();
    					HashMap<String, Object> rawData = mapper.readValue(content, HashMap.class);
    					// news is a field inherited from the parent activity, so later parent
    					// hooks see the parsed article.
    					news = new News().getInstance(rawData);
    					
    					// The lower-cased safe URL goes to onUrlLoaded, which in the parent class
    					// sends it as a tracking property; no mobile URL is passed.
    					onUrlLoaded(news.safeUrl.toLowerCase(), null);
                        loadItems(content);
                        
                        ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.CLINICAL_NEWS_CONTENT);
                            // onNewsLoaded saves the raw news map into this cache under the
                            // section type chosen by the parent class.
                            onNewsLoaded(cache, news.map);

                        // The action bar actions are added only after a successful parse, so back,
                        // font size, bookmark and share appear only once the article has loaded.
                        actionBar = (ActionBar) findViewById(R.id.actionbar);

                        /*=====Action Bar====*/
                        actionBar.setHomeAction(new BackAction(ClinicalNews_AppIndexActivity.this));

                        settingsMenu = new FontSizeAction2(ClinicalNews_AppIndexActivity.this);
                        actionBar.addAction(settingsMenu);

                        mainMenu = new BookmarkAction2(ClinicalNews_AppIndexActivity.this);
                        actionBar.addAction(mainMenu);

                        sideMenu = new ShareAction2(ClinicalNews_AppIndexActivity.this);
                        actionBar.addAction(sideMenu);

    				} catch (Exception e) {
    					// Any exception in parsing or setup ends here and shows the network error
    					// dialog instead.
    					e.printStackTrace();
    					textSizeHelper.showMessageDialog(ClinicalNews_AppIndexActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
    				}
    			}
    		}
    	};
    	
    	UserCredentials credentials = new SessionPreferences(getApplicationContext()).getUserProfile();
    	// The task arguments are positional: e-mail, session token, publication version, topic,
    	// and the middleware URL for the portal type.
    	new TopicDetailTask(serviceCallback, ApiAction.MIMS_NOTIFICATION_NEWS, MiddlewareType.PUB_MIDDLEWARE).execute(new String[] {credentials.email, credentials.token, credentials.pubVersion, topic, ServiceUrls.getMiddlewareUrl(portalType)});
    	
    	
    	final SeekBar slider = (SeekBar) findViewById(R.id.volume_bar);

    	slider.setProgress(new SessionPreferences(getApplicationContext()).getSeekBarValue());
    	
    	slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
    	{
    	    // Holds the last value reported by onProgressChanged and starts at the restored slider
    	    // position.
    	    private int progress = slider.getProgress();
    	    
    	    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) 
    	    {
    	        this.progress = progress;
    	    }
    	    
    	    public void onStartTrackingTouch(final SeekBar seekBar) 
    	    {
    	    }
    	    
    	    public void onStopTrackingTouch(final SeekBar seekBar) 
    	    {
    	    	// This treats progress as a percentage between the two limits. For example, with a
    	    	// minimum of 12, a maximum of 22 and progress 50, size is 12 + (10 × 50) / 100 =
    	    	// 17.
    	    	int size = minFontSize + ((maxFontSize - minFontSize) * progress) / 100;
    	    	
    	    	SessionPreferences pref = new SessionPreferences(getApplicationContext());
    	    	// The stored font size is the offset above the minimum, 5 in that example. The raw
    	    	// progress is stored next to it so the slider can be restored in onCreate.
    	    	pref.setNewsFontSize(size - minFontSize);
    	    	pref.setSeekBarValue(progress);
    	    	
    	    	for (int i = 0; i < webViews.size(); i++) 
    			{
    				final TopicDetailHTML5WebView webView = webViews.get(i);
    				if(webView!=null)
    				{
    					// Each web view receives the same offset through setSize and then init,
    					// followed by getLengthDocument; null entries in webViews are skipped.
    					webView.loadUrl("javascript:setSize(" + Integer.toString(size - minFontSize) + ");init();");
    					webView.loadUrl("javascript:getLengthDocument();");
    				}
    			}
    	    }
    	});
	}
	

	
	
    /**
     * Builds a completed view action for a Thing named by title and pointing at uri; it is rebuilt
     * for each start and end call.
     */
    private Action createAction() 
    {
        Thing object = new Thing.Builder().setName(title).setDescription(null).setUrl(uri).build();

        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }
    
    

    @Override
    public void onStart() {
        super.onStart();

        apiClient.connect();
        // The action starts just after connect is requested.
        AppIndex.AppIndexApi.start(apiClient, createAction());
    }

    @Override
    public void onStop() {
        // The action is ended while the client is still connected, then the client is
        // disconnected.
        AppIndex.AppIndexApi.end(apiClient, createAction());
        apiClient.disconnect();

        super.onStop();
    }

}
