package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.TopicListTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Hosts the special report tabs as embedded activities. Tabs are added only after the news request
 * returns, so the tab set depends on that response.
 */
public class SpecialReportMainLayout extends AbstractActivity implements
		ServiceCallback {

	/**
	 * The localactivitymanager provides the ability for Activities to embed
	 * within another Activity in a separate view on the same screen
	 */
	private LocalActivityManager activityManager;
	private ActionBar actionBar;
	/** Specify the tabhost to be shown on the view */
	TabHost tabHost = null;
	private ProgressDialog progressDialog;
	/** Specify a variable if the list view should be forced to refresh */
	private boolean refreshConferenceReport, refreshIndustryHighlight;
	/**
	 * Holds the tag of every tab added, so onDestroy can destroy each embedded activity by the
	 * same id the TabHost started it under.
	 */
	private Queue<String> tabQueue = new LinkedList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.special_report_main_layout);

		/**
		 * Creates a new local activity manager for a background activity. To
		 * specify current activity as parent (to facilitate save instance
		 * state), you can pass in the current activity to the activitygroup
		 * part
		 * */

		activityManager = new LocalActivityManager(this, false);
		// Restores the embedded activities' saved state. This must run before tabHost.setup hands
		// the manager to the TabHost.
		activityManager.dispatchCreate(savedInstanceState);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(getString(R.string.str_special_reports));
		actionBar.setHomeAction(new SpecialReportBackListener(this));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// Intent-based tabs need this call with the activity manager. Without it, addTab cannot
		// start the tab content activities.
		tabHost.setup(activityManager);
		/** Set the color of the divider of tabs */
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

		// update status of conference report and industry highlight
		refreshConferenceReport = getIntent().getBooleanExtra(
				"KEY_REFRESH_CONFERENCE_REPORT", false);
		refreshIndustryHighlight = getIntent().getBooleanExtra(
				"KEY_REFRESH_INDUSTRY_HIGHLIGHT", false);

		userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials user = userPrefs.getUserProfile();

		// Nothing is requested and no ad is shown without a network. Only the error dialog
		// appears, so no tabs are ever added.
		appHelper = new NetworkChecker(getApplicationContext(), this);

		/** Call webservice if there's network connection **/
		if (appHelper.isNetworkAvailable()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.str_loading_recent_articles));
			progressDialog.setIndeterminate(false);
			progressDialog.show();

			/** Get the list of special report news **/
			TopicListTask listTask = new TopicListTask(this,
					ApiAction.GET_ALL_NEWS_SPECIAL_REPORTS);

			// The two literal arguments are passed exactly as the request expects. The space in
			// the first is already URL-encoded as %20.
			listTask.execute(new String[] { user.email, user.token,
					user.pubVersion, "MIMS%20Publication", "20" });

			showAd(tabHost, new AdListener(){
				
				@Override
				public void onAdLoaded() {
				
					((RelativeLayout) findViewById(R.id.ads_layout))
					.setVisibility(View.VISIBLE);
				
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode) {
				
					// When no ad loads, the margin reserved for the ad banner is cleared so the
					// tabs fill that space.
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabHost
							.getLayoutParams();

					lp.setMargins(0, 0, 0, 0);
					tabHost.setLayoutParams(lp);
				}
				
			});
			

		}

		else {

			tracker.showMessageDialog(this,
					getString(R.string.str_network_error),
					getString(R.string.str_network_error_long_desc), false);
		}
	}

	/**
	 * The method that adds tab to the tabhost
	 * 
	 * @param labelId
	 * @param tabContentIntent
	 */
	private void addTab(String labelId, Intent tabContentIntent) {

		TabHost.TabSpec spec;

		View tabIndicator = LayoutInflater.from(tabHost.getContext()).inflate(
				R.layout.tab_item_underline, null);

		TextView title = (TextView) tabIndicator.findViewById(R.id.tabsText);

		title.setText(labelId);

		/** Show the layout of tabs */
		RelativeLayout layout = (RelativeLayout) tabIndicator
				.findViewById(R.id.tabsLayout);
		// An empty label also hides the text and divider panels and turns the tab background
		// white.
		layout.setVisibility(View.VISIBLE);

		
		/**Remove padding if no title is shown **/
		
		if (labelId.equals(""))
		{
			
			((LinearLayout) tabIndicator.findViewById(R.id.textPanel))
			.setVisibility(View.GONE);
			
			((RelativeLayout) tabIndicator.findViewById(R.id.dividerPanel))
					.setVisibility(View.GONE);
			
			/**Set Background Color To White**/
			layout.setBackgroundColor(Color.WHITE);
			
		
		}
		
		
		/** Hide the left divider of the first tab **/
		View left_divider = tabIndicator.findViewById(R.id.leftDivider);

		// No tabs exist yet, so this is the first tab and its left divider is hidden.
		if (tabHost.getTabWidget().getChildCount() == 0) {
			left_divider.setVisibility(View.INVISIBLE);

		}

		// The label doubles as the tab tag. TabHost starts the content activity under this tag,
		// and tabQueue must store the same string for it to be destroyed.
		spec = tabHost.newTabSpec(labelId).setIndicator(tabIndicator)
				.setContent(tabContentIntent);

		tabHost.addTab(spec);
	}

	/**
	 * A method that destroy the activities to free up memory
	 */
	@Override
	protected void onDestroy() {

		// Destroys every tab activity before dispatchDestroy. Each remove() pops one tag, so the
		// loop ends once the queue is empty.
		while (tabQueue.size() != 0) {
			// destroys the activity corresponding to the string
			activityManager.destroyActivity(tabQueue.remove(), true);

		}

		activityManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onPause() {
		// Embedded activities are paused before this activity itself pauses.
		activityManager.dispatchPause(isFinishing());
		super.onPause();
	}

	@Override
	protected void onResume() {
		activityManager.dispatchResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		activityManager.dispatchStop();
		super.onStop();
	}

	@Override
	@SuppressWarnings("unused")
	public final void onResult(HashMap<String, String> responseMap, ApiAction test) {

		String response = null;
		String status = null;
		if (responseMap == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			tracker.showMessageDialog(
					this,
					getString(R.string.str_request_error),
					getString(R.string.str_network_error_long_desc),
					false);
		} else {
			try {

				response = responseMap.get("RESPONSE_STRING");
				status = responseMap.get("RESPONSE_STATUS");

				switch (test) {
				case LOGIN:

					// A 404 counts as success here, the same as 200. Only other statuses show the
					// login error dialog.
					if (status.equalsIgnoreCase("200")
							|| status.equalsIgnoreCase("404")) {
					} else {

						ErrorDialogs
								.showHttpErrorDialog(this, status,
										ErrorType.LOGIN_ERROR);
						progressDialog.dismiss();

					}

					break;

				case GET_ALL_NEWS_SPECIAL_REPORTS:

					ObjectMapper mapper;

					// A 404 takes the same path as 200, so the parsed list may simply be empty.
					// The conference tab is still added in that case.
					if (status.equalsIgnoreCase("200")
							|| status.equalsIgnoreCase("404")) {

						mapper = new ObjectMapper();
						ArrayList<HashMap<String, Object>> newsList = null;

						try {
							newsList = mapper.readValue(response,
									ArrayList.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (newsList == null) {
							newsList = new ArrayList<HashMap<String, Object>>();
						}

						// convert the received arraylist data to news type
						final ArrayList<News> newsies = new ArrayList<News>();
						for (int i = 0; i < newsList.size(); i++) {
							News news = new News(MiddlewareType.PUB_MIDDLEWARE);
							news = news.getInstance(newsList.get(i));
							newsies.add(news);
						}
						/** Determine if there is at least one highlight **/
						if (newsies.size() > 0) {
							/**
							 * Intent to be passed to the industry highlight
							 * activity
							 **/
							Intent highlightIntent = new Intent().setClass(
									this, PubIndustryHighlightListActivity.class);
							highlightIntent
									.putExtra("NEWS_TYPE",
											NewsSectionType.INDUSTRY_HIGHLIGHT
													.toString());
							highlightIntent.putExtra("KEY_REFRESH",
									refreshIndustryHighlight);
							// add the highlight tab
							TextView dummy = new TextView(this);
							addTab(getString(R.string.str_special_reports),
									highlightIntent);
							tabQueue.add(getString(R.string.str_special_reports));
						}

						/**
						 * Intent to be passed to the conference report
						 * activity
						 **/

						Intent articleIntent = new Intent().setClass(this,
								PubConferenceListActivity.class);
						articleIntent.putExtra(PubConferenceListActivity.REFRESH_KEY,
								refreshConferenceReport);
						// add the conference report tab
						TextView dummy = new TextView(this);
						addTab(getString(R.string.special_report_conference_report),
								articleIntent);
						tabQueue.add(getString(R.string.special_report_conference_report));
					} else {

						ErrorDialogs.showHttpErrorDialog(this, status,
								ErrorType.NEWS_ERROR);

					}
					// The dialog is dismissed for success and error statuses alike, after any tabs
					// are added.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Slide transition used when entering
	 */
	@Override
	protected final void enterAnimation() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Slide transition used when leaving
	 */
	@Override
	protected final void exitAnimation() {

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
