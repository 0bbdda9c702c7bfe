/*
 * Builds the calculators screen, a tab host whose two tabs run CalculatorsBrowseActivity and
 * CalculatorsCategoryActivity as embedded activities through a LocalActivityManager, with an
 * overlay search bar that can take the action bar's place. Every search path sends a broadcast
 * with action com.mimsconsult.search and a searchItem extra, and whatever listens for it does the
 * filtering. The lifecycle callbacks pass pause, stop, destroy and resume on to the manager so the
 * tab activities follow this one. currentScreen records the visible tab for page tracking, and the
 * ad banner is requested again on creation, on tab change and on configuration change.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.OverlaySearchBar;

import in.mimsconsult.mims.com.R;

public class CalculatorsMainLayout extends AbstractActivity
{

	private ActionBar actionBar;
	/**
	 * Hosts the tab contents as embedded activities; created with singleMode false, so each tab
	 * keeps its own running activity.
	 */
	private LocalActivityManager activityManager;

	TabHost tabHost = null;
	OverlaySearchBar searchBar;

	/**
	 * Tracking name of the visible tab; null only until onCreate sets it, which onResume checks
	 * before tracking again.
	 */
	String currentScreen = null;

	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Requests the banner again after a handled configuration change, with a listener that
		// also adjusts the tab host layout.
		showAdWithKeys(tabHost, createAdListener());

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.calculator_main_layout);

		activityManager = new LocalActivityManager(this, false);

		// Must run before tabHost.setup below, because tabs with intent content are started
		// through this manager; the saved state lets child activities restore theirs.
		activityManager.dispatchCreate(savedInstanceState);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.calculators_title);
		actionBar.setHomeAction(new MainBackAction(this));
		actionBar.addAction(new SearchAction2(this));

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(activityManager);

		Intent categoriesIntent = new Intent().setClass(this, CalculatorsBrowseActivity.class);
		TextView firstTabView = new TextView(this);
		String tabName = getString(R.string.calculators_calculators);
		addTab(tabName, categoriesIntent);

		Intent alphabetIntent = new Intent().setClass(this, CalculatorsCategoryActivity.class);
		TextView secondTabView = new TextView(this);
		String secondTabName = getString(R.string.calculators_categories);
		addTab(secondTabName, alphabetIntent);
		
		showAdWithKeys(tabHost, createAdListener());

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{

			@Override
			public void onTabChanged(String tabId)
			{

				// Tab ids are the label strings passed to addTab, so the check uses getString; an
				// id matching neither tab leaves currentScreen unchanged.
				if (tabId.equals(getString(R.string.calculators_calculators)))
				{
					currentScreen = "BROWSE_ALPHABET_CALCULATOR";
				}
				else if (tabId.equals(getString(R.string.calculators_categories)))
				{
					currentScreen = "BROWSE_CALCULATOR_CATEGORIES";
				}
				
				localeManager.trackPage(getApplication(), "CALC", currentScreen, null, TrackingProperty.NONE, PlatformType.SECOND);
				
				showAdWithKeys(tabHost, createAdListener());
				
			}

		});

		// The first tab added is shown at start and the change listener does not fire for it, so
		// its page is tracked here.
		currentScreen = "BROWSE_ALPHABET_CALCULATOR";
		localeManager.trackPage(getApplication(), "CALC", "BROWSE_ALPHABET_CALCULATOR", null, TrackingProperty.NONE, PlatformType.SECOND);

		searchBar = (OverlaySearchBar) findViewById(R.id.overlaySearchBar);

		final ActionBar bar = (ActionBar) findViewById(R.id.actionbar);

		// Closing the overlay brings back the action bar, stores the closed state and broadcasts
		// an empty query so listeners drop their filter.
		searchBar.backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				bar.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.INVISIBLE);

				ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SEARCH_OVERLAY);

				contentCache.saveOverlayFlag(false);

				Intent intent = new Intent();
				intent.putExtra("searchItem", "");
				intent.setAction("com.mimsconsult.search");
				sendBroadcast(intent);

			}
		});

		searchBar.searchButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				Intent intent = new Intent();
				// Unlike the keyboard and Enter paths, this button sends the text untrimmed.
				intent.putExtra("searchItem", searchBar.searchInput.getText().toString());
				intent.setAction("com.mimsconsult.search");
				sendBroadcast(intent);

			}
		});

		// The stored overlay flag picks which bar is shown, so an overlay left open is shown again
		// the next time this screen is created.
		ContentCache contentCache = new ContentCache(getApplicationContext(), CacheKey.SEARCH_OVERLAY);

		if (!contentCache.isOverlayFlagSet())
		{
			bar.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.INVISIBLE);
		}
		else
		{
			bar.setVisibility(View.INVISIBLE);
			searchBar.setVisibility(View.VISIBLE);
			searchBar.searchInput.setFocusableInTouchMode(true);
			searchBar.searchInput.requestFocus();
		}


		final Drawable x = getResources().getDrawable(R.drawable.cross);
		x.setBounds(0, 0, 0, 0);

		final Drawable drawable = getResources().getDrawable(R.drawable.magnifying_glass);
		x.setBounds(0, 0, 0, 0);

		// While the field is empty only the magnifier is shown; afterTextChanged adds the cross as
		// the right drawable once text exists.
		searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		searchBar.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener()

		{

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event)

			{

				boolean handled = false;

				// The keyboard search action hides the soft keyboard, sends the trimmed text and
				// returns true to consume the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)

				{

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);

					Intent intent = new Intent();

					intent.putExtra("searchItem", searchBar.searchInput.getText().toString().trim());

					intent.setAction("com.mimsconsult.search");

					sendBroadcast(intent);

					handled = true;

				}

				return handled;

			}

		});

		searchBar.searchInput.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent event)
			{
				view.requestFocusFromTouch();

				EditText et = searchBar.searchInput;
				// Index 2 is the right drawable, set only while there is text, so touches on an
				// empty field pass through untouched.
				if (et.getCompoundDrawables()[2] == null)
				{
					return false;
				}

				if (event.getAction() != MotionEvent.ACTION_UP)
				{
					return false;
				}

				// a tap on the clear icon at the right edge empties the field
				if (event.getX() > et.getWidth() - et.getPaddingRight() - x.getIntrinsicWidth())
				{
					// Clearing the text also fires afterTextChanged, which sends an empty query.
					et.setText("");
					searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}

				return false;
			}
		});

		searchBar.searchInput.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

				if (s.length() == 0)
				{
					searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				}
				else
				{
					searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(drawable, null, x, null);
				}

				// Every edit sends the untrimmed text, so results follow the typing.
				Intent intent = new Intent();
				intent.putExtra("searchItem", searchBar.searchInput.getText().toString());
				intent.setAction("com.mimsconsult.search");
				sendBroadcast(intent);

			}
		});

		searchBar.searchInput.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{

				boolean handled = false;

				// Only the key-down of Enter acts, so the matching key-up does not send a second
				// broadcast.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER)
				{
					Intent intent = new Intent();

					intent.putExtra("searchItem", searchBar.searchInput.getText().toString().trim());

					intent.setAction("com.mimsconsult.search");

					sendBroadcast(intent);

					handled = true;
				}

				return handled;
			}
		});

	}

	/**
	 * Inflates the underlined tab indicator and uses the label both as the shown text and as the
	 * tab id.
	 */
	private void addTab(String labelId, Intent intent)
	{
		LayoutInflater factory = LayoutInflater.from(tabHost.getContext());
		View tabView = factory.inflate(R.layout.tab_item_underline, null);
		TextView tv = (TextView) tabView.findViewById(R.id.tabsText);
		tv.setText(labelId);

		View leftDivider = tabView.findViewById(R.id.leftDivider);
		// The first tab has nothing to its left, so its divider is hidden.
		if (tabHost.getTabWidget().getChildCount() == 0)
		{
			leftDivider.setVisibility(View.INVISIBLE);
		}

		TabHost.TabSpec tabSpec = tabHost.newTabSpec(labelId).setIndicator(tabView).setContent(intent);
		tabHost.addTab(tabSpec);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// isFinishing tells the manager whether the child activities are finishing as well.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		activityManager.dispatchStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		activityManager.dispatchResume();
		
		// Tracks the current tab page each time the screen comes to the foreground.
		if(currentScreen != null)
		{
			localeManager.trackPage(getApplication(), "CALC", currentScreen, null, TrackingProperty.NONE, PlatformType.SECOND);
		}

	}

	final AdListener createAdListener()
	{
		return new AdListener() {
			
			@Override
			public final void onAdFailedToLoad(int errorCode)
			{
				
				// Assumes the tab host sits in a RelativeLayout; zeroing its margins gives the
				// tabs the room when no ad loads.
				RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tabHost.getLayoutParams();
				
				param.setMargins(0, 0, 0, 0);
				
				tabHost.setLayoutParams(param);
				
			}
			
			// The ad container is made visible only after a successful load.
			@Override
			public final void onAdLoaded()
			{
				((RelativeLayout) findViewById(R.id.ads_layout)).setVisibility(View.VISIBLE);
			}
			
		};
	}
	
	/**
	 * Slides the new screen in from the right; exitAnimation slides the other way.
	 */
	@Override
	protected final void enterAnimation()
	{
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	protected final void exitAnimation()
	{
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
