/*
 * Shows a disease's guideline references in a WebView, filling a Mustache template from the app's
 * assets with the reference list. onCreate uses a cached list when the content cache has one;
 * otherwise it starts a GuidelineTask with the stored email, token, pubVersion and guideline name.
 * onResult is the callback for both that task and a LoginTask: a 200 reference response is parsed
 * and rendered on the UI thread, while a 401 triggers a login whose result saves new credentials
 * and repeats the reference request. onCreate also logs an analytics event and requests an ad
 * keyed by the specialty URL and guideline name.
 */
package com.priratec.mimsconsult;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class GuidelineReferenceActivity extends AbstractActivity implements ServiceCallback
{

	private GuidelineTask referencesTask;

	/**
	 * Kept as a field so the WebViewClient created in loadReferences can hide it from
	 * onPageFinished.
	 */
	ProgressBar progressBar;

	private LoginTask refreshTask;

	/**
	 * Read from the "name" extra and used as the last request parameter both at first load and
	 * after a login refresh, as well as for the analytics label and an ad key.
	 */
	private String guidelineName;

	private String specialtySafeUrl;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideline_reference_layout);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		GuidelineRefBackAction backAction = new GuidelineRefBackAction(this);
		actionBar.setHomeAction(backAction);
		actionBar.setTitle(R.string.str_guideline_references);

		Intent i = getIntent();
		String diseaseId = i.getStringExtra("diseaseId");
		guidelineName = i.getStringExtra("name");
		
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");

		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials profile = userPrefs.getUserProfile();
		// A null result means nothing is cached, so the list is fetched from the network instead.
		ArrayList references = new ContentCache(getApplicationContext(), CacheKey.RESOURCE_GUIDELINE_REFERENCE).getResourceGuidelineReference();

		if (references != null)
		{
			loadReferences(references);
		} else
		{
			referencesTask = new GuidelineTask(this, ApiAction.GET_GUIDELINE_REFERENCES);
			// Parameter order is email, token, pubVersion, name; the retry after login passes the
			// same order.
			referencesTask.execute(new String[] { profile.email, profile.token, profile.pubVersion, guidelineName });
		}
		
		AnalyticsTracker.trackEvent(
				getApplication(),
				"DRC",
				"DRC Guideline References list",
				guidelineName,
				TrackingProperty.PROP_23,
				PlatformType.SECOND);
		
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		// A loaded ad makes ads_layout visible, and a failed ad clears main_layout's margins so
		// the content takes back the space beside the ad.
		showAdWithKeys(mainLayout, new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		    	relativeLayout.setVisibility(View.VISIBLE);
		    }
		    
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
	    		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
	    		RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
	    		mainLayoutParams.setMargins(0, 0, 0, 0);
	    		mainLayout.setLayoutParams(mainLayoutParams);
		    }
		}, "NO-RHS", specialtySafeUrl, guidelineName);
	}

	/**
	 * Renders the list under the template key "data" and loads the HTML with an asset base URL so
	 * relative asset links in the template resolve. It touches views, so the network path calls it
	 * through runOnUiThread. Any failure is only printed, which leaves the WebView in its previous
	 * state.
	 */
	private void loadReferences(ArrayList references)
	{
		BufferedReader br = null;
		try
		{
			WebView webview = (WebView) findViewById(R.id.webview);
			br = new BufferedReader(new InputStreamReader(getAssets().open("treatment-guideline-reference.mustache")));

			webview.getSettings().setJavaScriptEnabled(true);

			Mustache.Compiler compiler = Mustache.compiler();
			// With emptyStringIsFalse, an empty string value counts as false, so a section bound
			// to it is skipped rather than rendered.
			Template tmpl = compiler.emptyStringIsFalse(true).compile(br);

			Map context = new HashMap();
			context.put("data", references);
			String output = tmpl.execute(context);

			webview.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "UTF-8", null);
			webview.getSettings().setLoadWithOverviewMode(true);
			webview.getSettings().setUseWideViewPort(true);
			
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			// Shown here and hidden once the page finishes loading.
			progressBar.setVisibility(View.VISIBLE);
			
			webview.setWebViewClient(new WebViewClient()
	    	{
                public void onPageFinished(WebView view, String url)
                {
                	progressBar.setVisibility(View.GONE);
                }

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					Intent pageView = new Intent(getApplicationContext(), DisplayWebPageActivity.class);
					pageView.putExtra("page_url", url);
					pageView.putExtra("TITLE", "");
					pageView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(pageView);
					return true;
				}
	    	});
			

			webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			webview.setScrollbarFadingEnabled(false);
			webview.setVisibility(View.VISIBLE);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			// Runs on success or failure so the template reader is always closed.
			if (br != null)
			{
				try
				{
					br.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResult(HashMap<String, String> response, ApiAction action)
	{
		// A null response is treated as a network failure and ends handling here.
		if (response == null)
		{
			DialogHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
			return;
		}

		try
		{
			String responseString = response.get("RESPONSE_STRING");
			String responseCode = response.get("RESPONSE_STATUS");

			switch (action)
			{
			case LOGIN:
				// Both 200 and 404 are treated as login responses whose body should be saved.
				if ((responseCode.equalsIgnoreCase("200")) || (responseCode.equalsIgnoreCase("404")))
				{
					try
					{
						UserCredentials refreshedProfile = saveResponse(responseString);

						// The reference request is repeated only if the refreshed profile has a
						// token; otherwise nothing further happens.
						if (refreshedProfile.token != null)
						{
							new GuidelineTask(this, ApiAction.GET_GUIDELINE_REFERENCES)
									.execute(new String[] { refreshedProfile.email, refreshedProfile.token, refreshedProfile.pubVersion, guidelineName });
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						ErrorDialogs.showHttpErrorDialog(this, responseCode, ErrorType.GENERAL);
					}
				} else
				{
					ErrorDialogs.showHttpErrorDialog(this, responseCode, ErrorType.GENERAL);
				}
				
				break;

			case GET_GUIDELINE_REFERENCES:
				if(responseCode.equalsIgnoreCase("200"))
				{
					try
					{
						ObjectMapper mapper = new ObjectMapper();
						// Parsing into a raw ArrayList gives Jackson's generic lists and maps,
						// which the template reads directly.
						final ArrayList referenceList = mapper.readValue(responseString, ArrayList.class);
						
						// Rendering is posted to the UI thread because loadReferences works on
						// views.
						runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	loadReferences(referenceList);
	                        }
			            });
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				else  if (responseCode.equalsIgnoreCase("401"))
				{
					// On 401 the stored email and password are used to log in again; the LOGIN
					// case then repeats this request with the new token.
					userPrefs = new SessionPreferences(getApplicationContext());
					UserCredentials profile = userPrefs.getUserProfile();
					refreshTask = new LoginTask(this);
					refreshTask.execute(new String[] { profile.email, profile.password });
				}
				break;
				}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
