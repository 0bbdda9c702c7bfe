/*
 * Runs an abstract Android screen for searching drug monographs. Typing in the overlay search bar
 * starts suggestion requests, and submitting runs a paged drug search or a disease search. Each
 * asynchronous task reports back through onResult, which switches on the ApiAction to update the
 * list, the cache, the login token or ad tracking. The last successful search response is cached
 * per ownerId under CacheKey.DRUG_SERP, so onCreate and onResume can redraw results and the
 * innovator bar without a new request. A 401 starts a LoginTask, and the LOGIN branch stores the
 * new token and reissues whichever request searchType records.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdPackagesRequest;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.SearchTask;
import com.priratec.mimsconsult.services.SearchType;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.SuggestionTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.BooleanCallback;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.OverlaySearchBar;
import com.priratec.mimsconsult.utils.RelativeLayoutThatDetectsSoftKeyboard;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.StringPair;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base activity of the drug search functionality.
 * 
 */
public abstract class BaseDrugSearch extends SimpleAdsPackageController implements
		ServiceCallback, BooleanCallback {

	/**
	 * Static, so one page counter is shared by every instance of every subclass. It is sent as the
	 * page parameter, reset to 1 for new queries, and when above 1 it makes showResults append to
	 * results instead of replacing them.
	 */
	protected static int pageIndex = 1;
	/**
	 * Set when a search task starts. SEARCH responses are ignored while it is false, and it is
	 * cleared only once the LoginTask held in suggestionTask has finished.
	 */
	boolean searchInProgress;
	/**
	 * Holds SearchMode.SUGGESTION or SearchMode.SEARCH, so that after a 401 the LOGIN branch knows
	 * which request to repeat with the new token.
	 */
	int searchType;
	protected int ownerId; // owner No

	protected ListView resultsListView;
	Button loadMoreButton;
	private SearchResultAdapter resultsAdapter;
	/**
	 * Raw list of drug maps taken from the "drugs" field of the search response. It grows page by
	 * page, and item clicks index into it by list position.
	 */
	ArrayList results;
	/**
	 * query, email, password and token are copied in before each request, so a login retry after a
	 * 401 can resend the same request.
	 */
	String query;
	String email;
	String password;
	String token;
	/**
	 * The "caller" intent extra. When it is null, or when isFromCaller() is true, a successful
	 * search is reported to analytics.
	 */
	String caller;
	private LinearLayout innovatorInfoLayout;
	private AdPackagesRequest adPackagesTask;
	protected ProgressDialog progressDialog;
	OverlaySearchBar searchBar;
	RelativeLayout centrePanel;
	NetworkChecker networkChecker;
	ImageView overlayImage;
	/**
	 * Holds the LoginTask started after a 401. Clearing the input cancels it, and its FINISHED
	 * status decides when searchInProgress is cleared.
	 */
	LoginTask suggestionTask;
	/**
	 * The SuggestionTask for the latest text. It is cancelled and replaced as the user keeps
	 * typing.
	 */
	SuggestionTask searchTextTask;
	SearchTask drugSearchTask;
	/**
	 * Query of the latest drug search. It is stored with the cached response, restored from that
	 * cache in onCreate, and sent with unsuccessful-search analytics events.
	 */
	public String lastQuery;
	private ErrorDialogs errorDialog = new ErrorDialogs();
	private HttpHelper helper = new HttpHelper();
	private Handler uiHandler = new Handler();
	SessionPreferences userPrefs2;
	/**
	 * Monograph taken from the tapped ad, passed on to the full ad screen.
	 */
	Monograph guideline;

	/* ----- Configuration Section - for base classes ------ */
	protected abstract void setupViews();

	/**
	 * Called as the last step of onCreate, after every base listener is wired.
	 */
	protected abstract void onViewsReady();

	/**
	 * Called on each onResume, but only when the network is available.
	 */
	protected abstract void postUiUpdate();

	/**
	 * Gates the "record not found" dialog in the LOGIN and SEARCH result branches.
	 */
	protected abstract boolean shouldShowNotFound();

	/**
	 * When this returns false, onCreate runs a search taken from an ACTION_VIEW intent's data.
	 */
	protected boolean saveCache() {
		return false;
	}

	/**
	 * Decides whether a successful search shows the innovator bar or hides centrePanel.
	 */
	protected abstract boolean shouldShowInnovator();

	protected abstract boolean isFromCaller();

	/**
	 * Checked before every ad request in this class: configuration change, onCreate, onResume and
	 * showResults.
	 */
	protected abstract boolean isAdsEnabled();

	/**
	 * Asked for a fresh listener each time showResults adds the load-more footer.
	 */
	protected abstract OnClickListener createLoadMoreListener();

	/**
	 * On failure, the margins and bottom padding of the list are zeroed so the results take the
	 * space the ad would fill. On success, ads_layout is made visible.
	 */
	final AdListener createAdListener() {
		return new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

				RelativeLayout adsLL = (RelativeLayout) findViewById(R.id.list_view_layout);
				LinearLayout.LayoutParams adsParams = (LinearLayout.LayoutParams) adsLL
						.getLayoutParams();
				adsParams.setMargins(0, 0, 0, 0);
				adsLL.setLayoutParams(adsParams);

				ListView lvConsult = (ListView) findViewById(R.id.list_view);
				RelativeLayout.LayoutParams consultParams = (RelativeLayout.LayoutParams) lvConsult
						.getLayoutParams();
				consultParams.setMargins(0, 0, 0, 0);
				lvConsult.setLayoutParams(consultParams);
				lvConsult.setPadding(lvConsult.getPaddingLeft(), lvConsult.getPaddingTop(),
						lvConsult.getPaddingRight(), 0);
			}

			@Override
			public void onAdLoaded() {
				RelativeLayout adsLL = (RelativeLayout) findViewById(R.id.ads_layout);
				adsLL.setVisibility(View.VISIBLE);
			}
		};
	}

	/* ----- Main Lifecycle System------ */
	@Override
	public void onConfigurationChanged(
			Configuration newConfig) {
		// After a rotation or other configuration change the keyed ad is requested again with an
		// empty keyword array.
		super.onConfigurationChanged(newConfig);
		if (isAdsEnabled() && !"IN".equals("CN")) {
			ListView list = (ListView) findViewById(R.id.list_view);
			showAdWithKeys(list, createAdListener(), new String[]{});
		}
	}
	
	/**
	 * Wires the search bar, list, overlay, deep link, cached results, ads and innovator contact
	 * buttons. Any exception is printed and the remaining setup is skipped.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.search_layout);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			RelativeLayoutThatDetectsSoftKeyboard activityRootView = (RelativeLayoutThatDetectsSoftKeyboard)findViewById(R.id.activityRoot);
			activityRootView.setListener(this);

		userPrefs2 = new SessionPreferences(getApplicationContext());
		networkChecker = new NetworkChecker(getApplicationContext());
		caller = getIntent().getStringExtra("caller");

		searchBar = (OverlaySearchBar) findViewById(R.id.overlaySearchBar);

		/* -------- ACTION BAR LOGIC --------*/
		final ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Closes the search overlay and brings back the action bar. Storing false as the overlay
		// flag makes the next onCreate start with the action bar.
		searchBar.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* -------- Activity Logic-------- */
				/* Remove Those Overlays */
				actionBar.setVisibility(View.VISIBLE);
				searchBar.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService( INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
				/* Cache save to ensure onResume to work as intended */
				
				ContentCache saveOverlay = new ContentCache(getApplicationContext(),CacheKey.OVERLAY);
				saveOverlay.saveOverlayFlag(false);
			}
		});

		/* -------- SEARCH BAR LOGIC ---------*/

		/* Searching OnClick */
		searchBar.searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the search button always starts a new search from page 1.
				pageIndex = 1;
				String query = searchBar.searchInput.getText().toString().trim();
				searchDrug(query);
			}
		});

		/* Overlay Check */
		ContentCache saveOverlay = new ContentCache(getApplicationContext(),CacheKey.OVERLAY);
		boolean overlay = saveOverlay.isOverlayFlagSet();
		/* User has seen the overlay */
		if (!overlay) {
			actionBar.setVisibility(View.VISIBLE);
			searchBar.setVisibility(View.INVISIBLE);
		} else {
			actionBar.setVisibility(View.INVISIBLE);
			searchBar.setVisibility(View.VISIBLE);
		}

		// Configure the search info result and add all the listeners
		ArrayList<StringPair> sugList = new ArrayList<StringPair>();
		resultsListView = (ListView) findViewById(R.id.list_view);
		// Hides the keyboard when the list scrolls. A suggestion response later replaces this
		// listener with one that also restyles rows.
		resultsListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getId() == resultsListView.getId()) {
					AppUtils.hideKeyboard(BaseDrugSearch.this, searchBar.searchInput.getWindowToken());
				}
			}

			@Override
			public void onScroll(AbsListView view,
					int firstVisibleItem,
					int visibleItemCount,
					int totalItemCount) {
			}

		});
		
		// Created in code rather than from the layout, then added and removed as the list footer
		// by showResults and by the suggestion and clear paths.
		loadMoreButton = new Button(BaseDrugSearch.this);
		loadMoreButton.setText(R.string.str_load_more);

		overlayImage = (ImageView) findViewById(R.id.imgOverlay);
		overlayImage.setVisibility(View.VISIBLE);

		if ("IN".equals("CN")) {
			overlayImage.setImageResource(R.drawable.searchby_overlay_zh);
		} else if ("IN".equals("VN")) {
			overlayImage.setImageResource(R.drawable.searchby_overlay_vn);
		} else {
			overlayImage.setImageResource(R.drawable.searchby_overlay);
		}

		
		// The cross is shown as the right drawable only while the input has text, as set in
		// afterTextChanged.
		final Drawable crossIcon = getResources().getDrawable(R.drawable.cross);
		crossIcon.setBounds(0, 0, 0, 0);
		final Drawable magGlassIcon = getResources().getDrawable(R.drawable.magnifying_glass);
		crossIcon.setBounds(0, 0, 0, 0);
		searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(magGlassIcon, null, null, null);

		// Acts only on ACTION_UP while a right drawable (the cross) is present. A tap right of
		// width − right padding − cross width clears everything; with width 600, padding 20 and
		// cross 40, that means x > 540. A tap at x up to 1.5× the magnifier width searches from
		// page 1, so a 40-pixel icon reacts up to x = 60. It returns false so the field still
		// handles the touch normally.
		searchBar.searchInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getCompoundDrawables returns left, top, right, bottom, so index 2 is the right
				// drawable.
				final int DRAWABLE_RIGHT = 2;
				if (searchBar.searchInput.getCompoundDrawables()[DRAWABLE_RIGHT] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (event.getX() > searchBar.searchInput.getWidth() - searchBar.searchInput.getPaddingRight() - crossIcon.getIntrinsicWidth()) {
							// Clearing the text also triggers afterTextChanged with an empty
							// field, which hides the list and shows the overlay image.
							searchBar.searchInput.setText("");
							centrePanel.setVisibility(View.GONE);
							searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(magGlassIcon, null, null, null);
							if (suggestionTask != null) {
								suggestionTask.cancel(false);
							}
							if (searchTextTask != null) {
								searchTextTask.cancel(true);
								searchTextTask = null;
							}
							if (resultsListView.getFooterViewsCount() > 0) {
								resultsListView.removeFooterView(loadMoreButton);
							}
							(new ContentCache(BaseDrugSearch.this, CacheKey.DRUG_SERP)).saveDrugSerp(null, ownerId);
						} else if (event.getX() <= magGlassIcon.getIntrinsicWidth() + magGlassIcon.getIntrinsicWidth() / 2) {
							String q = searchBar.searchInput.getText().toString().trim();
							pageIndex = 1;
							searchDrug(q);
						}
						return false;

					}
				}
				return false;
			}
		});

		// The keyboard's search action hides the keyboard and searches. Unlike the button path,
		// pageIndex is not reset here.
		searchBar.searchInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String q = searchBar.searchInput.getText().toString().trim();
					InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchBar.searchInput.getWindowToken(), 0);
					
					searchDrug(q);
					handled = true;
				}
				return handled;
			}
			
		});

		// Empty text hides the list and shows the overlay image. Non-empty text shows the cross
		// and, when online, requests suggestions for the trimmed text. searchType is set to
		// SUGGESTION so that a 401 retries a suggestion, not a search.
		searchBar.searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() == 0) {
					resultsListView.setVisibility(View.INVISIBLE);
					overlayImage.setVisibility(View.VISIBLE);
					searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(magGlassIcon, null, null, null);
				} else {
					searchBar.searchInput.setCompoundDrawablesWithIntrinsicBounds(magGlassIcon, null, crossIcon, null);

					if (networkChecker.isNetworkAvailable()) {
						centrePanel.setVisibility(View.GONE);
						String source = editable.toString().trim();
						if (source.length() > 0) {
							HashMap<String, String> userMap = userPrefs2.getUserPrefsMap();
							searchType = SearchMode.SUGGESTION;
							email = userMap.get("email");
							password = userMap.get("password");
							query = source;
							if (suggestionTask != null) {
								suggestionTask.cancel(false);
							}

							String version = userMap.get("version");
							token = userMap.get("token");
							// A task that is not cancelled is cancelled and replaced, so the
							// current text is sent on a fresh task.
							if (searchTextTask == null) {
								searchTextTask = new SuggestionTask(BaseDrugSearch.this);
							} else if (!searchTextTask.isCancelled()) {
								searchTextTask.cancel(true);
								searchTextTask = new SuggestionTask(BaseDrugSearch.this);
							}
							searchTextTask.execute(query, email, token, version);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(
					CharSequence s,
					int start,
					int count,
					int after) {
			}

			@Override
			public void onTextChanged(
					CharSequence s,
					int start,
					int before,
					int count) {
			}
		});

		// The Enter key-down starts a search and returns true, consuming the key so the field gets
		// no newline.
		searchBar.searchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(
					View v,
					int keyCode,
					KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String query = searchBar.searchInput.getText().toString().trim();
					searchDrug(query);
					return true;
				}
				return false;
			}
		});

		innovatorInfoLayout = (LinearLayout) findViewById(R.id.innovatorBarInfo_layer);
		centrePanel = (RelativeLayout) findViewById(R.id.panel_centre);

		////////////handel on view ACTION/////////////
		Intent viewIntent = getIntent();
				// Handles a deep link. The text after the first '/' of the data string is
				// URL-decoded and searched, so "q/ibuprofen%20400" searches "ibuprofen 400".
				// progressDialog is still null here, because it is created in onResume, so no
				// dialog shows for this search.
				if (! saveCache() && viewIntent.getAction() != null && viewIntent.getAction().equals(Intent.ACTION_VIEW)) {
					String query = viewIntent.getDataString();
					query = query.substring(query.indexOf("/")+1);
					try {
						query = URLDecoder.decode(query, "utf-8");
						
						// Clearing and then appending leaves the cursor at the end. Each change
						// also runs afterTextChanged, which starts a suggestion request.
						searchBar.searchInput.setText("");
						searchBar.searchInput.append(query);
						String str = getString(R.string.str_searching);
						runSearch(query, null, null);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

		userPrefs2 = new SessionPreferences(getApplicationContext());
	
		// The list stays hidden until results arrive. ownerId is read only after setupViews, so a
		// subclass can set it there before the cache lookups below.
		resultsListView.setVisibility(View.GONE);
		setupViews();

		// try to load ads if network is available
		if (networkChecker.isNetworkAvailable()) {
			// The cached search is read only when the network is available; offline, nothing is
			// restored.
			ContentCache cacheUtil = new ContentCache(this, CacheKey.DRUG_SERP);
			StringPair prevSerp = cacheUtil.getDrugSerpList(ownerId);

			if (isAdsEnabled()) {
				if ("IN".equals("CN")) {
					if (prevSerp != null) {
						loadAdPackages();
					} else {
						loadAdPackages();
					}
				} else {
					ListView list = (ListView) findViewById(R.id.list_view);
					if (isAdsEnabled()) {
						showAdWithKeys(list, createAdListener(), new String[]{});
					}
				}
			}

			ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.DRUG_SERP);
			StringPair cachedSerp = cache.getDrugSerpList(ownerId);

			// Cached results are shown with fromCache true, so they replace the list rather than
			// append to it.
			if (cachedSerp != null) {
				lastQuery = cachedSerp.query;
				showResults(cachedSerp.response, true);
			}
		}

		
		// Add click listener for the email button displayed alongside innovator
		// info
		ImageView ivEmail = (ImageView) findViewById(R.id.innovator_email);
		// The tag is "email|name", as set by showInnovatorInfo. The pipe is escaped because split
		// takes a regular expression. FLAG_ACTIVITY_NEW_TASK is added because the activity is
		// started from the application context.
		ivEmail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();

				String[] emailName = v.getTag().toString().split("\\|");
				params.put("main_email", emailName[0]);
				params.put("name", emailName[1]);

				Intent emailIntent = new Intent(getApplicationContext(), EmailActivity.class);
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				emailIntent.putExtra(EmailActivity.EXTRA_PARAMS, params);
				emailIntent.putExtra(EmailActivity.EXTRA_EMAIL_TYPE, MenuSection.COMPANY);
				getApplicationContext().startActivity(emailIntent);
			}
		});

		ImageView ivPhone = (ImageView) findViewById(R.id.innovator_phone);
		ivPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone button's tag holds the number set by showInnovatorInfo.
				showCallDialog(BaseDrugSearch.this, v.getTag().toString());
			}
		});

		centrePanel = (RelativeLayout) findViewById(R.id.panel_centre);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setHomeAction(new BaseDrugSearchBackAction(this));

		
		onViewsReady();
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * postUiUpdate runs only when online. Ad packages are reloaded when there is no cached search
	 * or the inherited timer is null. The innovator bar is redrawn from the cached response, and
	 * the adapter is refreshed. Exceptions are printed and swallowed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
		if (networkChecker.isNetworkAvailable()) {
			postUiUpdate();
		}

		// The dialog is made on the first resume and kept. Searches only use it when it is not null.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}

		ContentCache cache = new ContentCache(this, CacheKey.DRUG_SERP);
		StringPair prevSerp = cache.getDrugSerpList(ownerId);
		if (isAdsEnabled()) {
			// Ad packages load when there is no cached search, or when the inherited rotation
			// timer has not been created.
			if (prevSerp == null || timer == null) {
				loadAdPackages();
			}
		}

		// Rebuilds the innovator bar from the cached response, so it reappears after returning
		// from another screen.
		if (prevSerp != null) {
			ArrayList<Object> innovators = parseInnovatorInfo(prevSerp.response);
			showInnovatorInfo(innovators);
		}

		if (resultsAdapter != null) {
			resultsAdapter.notifyDataSetChanged();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// ---- end main lifecycle ------//

	// Ads system
	private void loadAdPackages() {
		// Requests both package types as one comma-joined value and hands the request to the
		// inherited controller with the AD_PACKAGES cache key and this as callback. The response
		// comes back through onResult as GET_AD_PACKAGES_LIST.
		adPackagesTask = new AdPackagesRequest(this, ApiAction.GET_AD_PACKAGES_LIST);
		init(adPackagesTask, AdManager.ADV_MIMS_PRIME + "," + AdManager.ADV_MIMS_ROB, CacheKey.AD_PACKAGES, this);
		fetchAds();
	}

	@Override
	protected final void onAdRotated() {
	}

	/**
	 * Shows the banner built from the package. If there is no banner slot, the ad area is hidden.
	 * The image loads asynchronously, and the list gets a bottom margin equal to the banner height
	 * in pixels.
	 */
	@Override
	public final void showAd(final AdvertisementPackage advertisementPackage) {
		ImageView imageView = (ImageView) findViewById(R.id.ads_image);
		if (imageView == null) {
			return;
		}

		AdManager adsManager = new AdManager( BaseDrugSearch.this, advertisementPackage);
		final AdSlots adSlots = adsManager.buildSlots();
		if (adSlots.bannerAd == null) {
			RelativeLayout adsLL = (RelativeLayout) findViewById(R.id.ads_layout);
			adsLL.setVisibility(View.GONE);
			return;
		}

		// The banner image is fetched off the main thread by ImageLoadTask from the slot's
		// resource path.
		ImageLoadTask task = new ImageLoadTask(imageView);
		task.execute(new String[]{adSlots.bannerAd.resourcePath});

		RelativeLayout adsLL = (RelativeLayout) findViewById(R.id.ads_layout);
		sizeAdView(imageView, adSlots.bannerHeight, adSlots.bannerWidth, adsLL);
		adsLL.setVisibility(View.VISIBLE);
		
		try {
			Thread.sleep(200);
		} catch (Exception e) {
			e.printStackTrace();
		}

		userPrefs2 = new SessionPreferences(this);
		UserCredentials cred = userPrefs2.getUserProfile();
		AdTrackingTask trackingTask = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);

		// A view is reported only when tryAddAdTag accepts the order id. The parameters go in this
		// order: ad value, order id, package type, ad name, the literal "view", and the user's
		// email.
		if (adsManager.tryAddAdTag(advertisementPackage.advertisementOrderId)) {
			String[] params = new String[6];
			params[0] = adSlots.adValue;
			params[1] = advertisementPackage.advertisementOrderId;
			params[2] = advertisementPackage.packageType;
			params[3] = adSlots.adName;
			params[4] = "view";
			params[5] = cred.email;
			trackingTask.execute(params);
		}

		// A tap prefers the full ad's monograph and path; without a full ad it falls back to the
		// banner's monograph and passes a null path.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adSlots.fullAd != null) {
					guideline = adSlots.fullAd.monograph;
				} else {
					guideline = adSlots.bannerAd.monograph;
				}
				
				ActivityLauncher.startFullAdsActivity(BaseDrugSearch.this, advertisementPackage,
						guideline,adSlots.adValue,adSlots.adName, adSlots.fullAd != null ? adSlots.fullAd.resourcePath : null,"Guideline");

			}
		});

		// The banner height is given in dp and converted to pixels; 50 dp at density 2.0 becomes a
		// 100-pixel bottom margin.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				adSlots.bannerHeight, getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) resultsListView.getLayoutParams();
		rlp.setMargins(0, 0, 0, (int) px);
		resultsListView.setLayoutParams(rlp);

	}

	/* ---- end ads system ---- */

	/* --- Search code ---- */
	/** Stops the running search and suggestion requests before the screen closes. */
	final void cleanup() {
		// Each reference may still be null if no request of that kind was made.
		if (searchTextTask != null) searchTextTask.cancel(true);
		if (drugSearchTask != null) drugSearchTask.cancel(true);
		if (progressDialog != null) progressDialog.dismiss();
	}

	/**
	 * Passing a null query makes runSearch take the disease branch, which needs both pCode and
	 * name.
	 */
	protected final void searchByDisease(String pcode, String name) {
		runSearch(null, pcode, name);
	}

	protected final void searchDrug(String q) {
		runSearch(q, null, null);
	}

	/**
	 * Reads the version, email and token from preferences each time, so the latest token is used.
	 * Offline, it only shows a network error dialog. A non-empty query runs a drug search;
	 * otherwise pCode and name together run a disease search. With neither, nothing is sent.
	 */
	private void runSearch(String query, String pCode, String name) {
		HashMap<String, String> userMap = userPrefs2.getUserPrefsMap();
		String src = userMap.get("version");
		email = userMap.get("email");
		password = userMap.get("password");
		token = userMap.get("token");

		if (networkChecker.isNetworkAvailable()) {
			AppUtils.hideKeyboard(this, searchBar.searchInput.getWindowToken());

			if (query != null && query.length() > 0) {
				searchType = SearchMode.SEARCH;
				if (lastQuery != null && lastQuery != query) {
					pageIndex = 1;
				}

				// Recorded before the request, so the SEARCH branch caches the response under this
				// query.
				lastQuery = query;

				// The dialog is shown only after onResume has created it.
				if (progressDialog != null) {
					progressDialog.setMessage(getString(R.string.str_searching));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				this.query = query;
				drugSearchTask = new SearchTask(this, SearchType.DRUG);
				// The arguments are query, email, token, page number as a decimal string, and app
				// version, in that order.
				drugSearchTask.execute(this.query, email, token, Integer.toString(pageIndex), src);
				searchInProgress = true;
			} else if (pCode != null && name != null) {
				// A disease search sends an empty query and appends name and pCode. It shows no
				// progress dialog and leaves searchType unchanged.
				drugSearchTask = new SearchTask(this, SearchType.DISEASE_RESOURCE);
				drugSearchTask.execute("", email, token, Integer.toString(pageIndex), src, name, pCode);
				searchInProgress = true;
			}
		} else {
			errorDialog.showMessageDialog(this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
		}
	}

	/*------- On Result code ------ */
	@Override
	@SuppressWarnings("unchecked")
	public final void onResult(final HashMap<String, String> resultsMap, final ApiAction action) {
		// Every action except SUGGESTION dismisses the progress dialog, so typing never closes the
		// dialog of a running search. A null result map ends the call. The rest runs on the UI
		// thread because it changes views.
		if (action != ApiAction.SUGGESTION) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		if (resultsMap == null) {
			return;
		}

		try {
		
		final String responseStr = resultsMap.get("RESPONSE_STRING");
		final String responseStatus = resultsMap.get("RESPONSE_STATUS");

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (action) {
				// On a 200, the returned ref_key is recorded as an ad tag so the same view is not
				// reported again.
				case UPDATE_ADS_TRACKING:
					if (responseStatus.equalsIgnoreCase("200")) {
						try {
							AdManager adsManager = new AdManager(BaseDrugSearch.this, null);
							String ck = resultsMap.get("ref_key").toString();
							adsManager.addAdTag(ck, false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;

				// Replaces the current ads with the parsed packages, starts rotation only if it is
				// not already running, and turns auto reload off.
				case GET_AD_PACKAGES_LIST:
					if (responseStatus.equalsIgnoreCase("200")) {
						try {
							clearAds();
							parseAdPackages(responseStr);

							if (!running) {
								startRotation();
							}

							setAutoReload(false);

							ContentCache adCache = new ContentCache(BaseDrugSearch.this, CacheKey.AD_PACKAGES);
							StringPair prevSerp = adCache.getDrugSerpList(ownerId);
							if (prevSerp != null) {
								adCache.getAdPackageSerp();
								adCache.saveDrugSerp(prevSerp, ownerId);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;

				// 200 and 404 are both parsed for a new token under MIMSCONSULT_RESPONSE.value. A
				// missing profession or specialty is saved as "N/A". The interrupted request is
				// resent only when the stored profile has a version. Other statuses show the
				// not-found and HTTP error dialogs.
				case LOGIN:
					try {
						if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) {
							JSONObject rawJson = new JSONObject(responseStr);
							JSONObject usrJson = rawJson.getJSONObject("MIMSCONSULT_RESPONSE");

							token = usrJson.getString("value");
							HashMap<String, String> userMap = userPrefs2.getUserPrefsMap();
							String profession = userMap.get("profession");
							String specialty = userMap.get("specialty");

							if (profession == null) {
								profession = "N/A";
							}

							if (specialty == null) {
								specialty = "N/A";
							}

							SessionPreferences userSession = new SessionPreferences( getApplicationContext());
							UserCredentials creds = userPrefs2.getUserProfile();
							userPrefs2.saveLogin(email, password, profession, specialty, token);

							if (creds.version != null) {
								// The retry repeats the interrupted request with the stored query,
								// the page and the new token. The retried search shows no progress
								// dialog.
								if (searchType == SearchMode.SUGGESTION) {
									if (searchTextTask == null) {
										searchTextTask = new SuggestionTask(BaseDrugSearch.this);
									} else if (!searchTextTask.isCancelled()) {
										searchTextTask.cancel(true);
										searchTextTask = new SuggestionTask(BaseDrugSearch.this);
									}

									searchTextTask.execute(query, email, token, creds.version);
								} else if (searchType == SearchMode.SEARCH) {

									drugSearchTask = new SearchTask( BaseDrugSearch.this, SearchType.DRUG);
									drugSearchTask.execute(query, email, token, Integer.toString(pageIndex), creds.version);
								}
							}
						} else {
							if (resultsListView.getCount() == 0 && shouldShowNotFound()) {
								new ErrorDialogs().showMessageDialog(BaseDrugSearch.this, getString(R.string.str_record_not_found_header), getString(R.string.str_record_not_found), false);
							}

							ErrorDialogs.showHttpErrorDialog(BaseDrugSearch.this, responseStatus, ErrorType.LOGIN);
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

						}
					} catch (JSONException je) {
						je.printStackTrace();
					}

					break;

				// Any load-more footer is removed first, because suggestion rows replace the
				// results list.
				case SUGGESTION:

					if (resultsListView.getFooterViewsCount() > 0) {
						resultsListView.removeFooterView(loadMoreButton);
					}

					// The response is HTML-decoded before JSON parsing. Its "result" array of
					// strings fills a plain adapter of drug names.
					if (responseStatus.equalsIgnoreCase("200")) {
						ObjectMapper mapper = new ObjectMapper();
						try {
							Map output = mapper.readValue(Html.fromHtml(responseStr).toString(), HashMap.class);
							ArrayList<String> listData = (ArrayList<String>) output.get("result");
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									BaseDrugSearch.this,
									R.layout.search_list_item,
									R.id.drug_name,
									listData);
							overlayImage.setVisibility(View.GONE);
							resultsListView.setVisibility(View.VISIBLE);
							resultsListView.setAdapter(adapter);
							// Choosing a suggestion puts it in the input with AppUtils' script
							// markup and disables the list until showResults re-enables it. It
							// then searches from page 1 with results cleared.
							resultsListView.setOnItemClickListener(new OnItemClickListener() {
								public void onItemClick(
										AdapterView<?> parent, View view,
										int position, long id) {
									String selected = ((TextView) view.findViewById(R.id.drug_name)).getText().toString();
									searchBar.searchInput.setText("");
									searchBar.searchInput.append(Html.fromHtml(AppUtils.addSmallToScripts(selected)));
									resultsListView.setEnabled(false);

									pageIndex = 1;
									results = null;
									if (progressDialog != null) {
										if (!progressDialog.isShowing()) {
											progressDialog.show();
										}
									}
									searchDrug(selected);
								}
							});
							// On every scroll, each visible row's name is re-rendered through
							// AppUtils.addSmallToScripts.
							resultsListView.setOnScrollListener(new OnScrollListener() {
								public void onScroll(
										AbsListView view,
										int firstVisibleItem,
										int visibleItemCount,
										int totalItemCount) {

									for (int i = 0; i < visibleItemCount; i++) {
										View v = view.getChildAt(i);
										LinearLayout itemLayot = (LinearLayout) v.findViewById(R.id.search_list_item_layout);
										if (itemLayot != null) {
											TextView title = (TextView) (itemLayot).findViewById(R.id.drug_name);
											String drugName = title.getText().toString();
											title.setText(Html.fromHtml(AppUtils.addSmallToScripts(drugName)));
										}
									}
								}

								@Override
								public void onScrollStateChanged(AbsListView view, int scrollState) {
									if (view.getId() == resultsListView.getId()) {
										final InputMethodManager imm = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow( searchBar.searchInput.getWindowToken(), 0);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Only a 401 is acted on, by logging in again; the LOGIN branch then
						// repeats the suggestion.
						if (responseStatus.equalsIgnoreCase("401")) {
							suggestionTask = new LoginTask(BaseDrugSearch.this );
							suggestionTask.execute(email, password);
						}
					}

					break;

				// Results are handled only while a search is marked in progress.
				case SEARCH:
					if (searchInProgress) {
						// A 200 response is cached with lastQuery before it is shown. showResults
						// gets fromCache false, so pages after the first are appended.
						if (responseStatus.equalsIgnoreCase("200")) {
							ArrayList<Object> innovators = null;
							ContentCache cache = null;
							innovators = parseInnovatorInfo(responseStr);

							cache = new ContentCache(getApplicationContext(), CacheKey.DRUG_SERP);
							StringPair pair = new StringPair();
							pair.response = responseStr;
							pair.query = lastQuery;
							cache.saveDrugSerp(pair, ownerId);
							showResults(responseStr, false);

							if (shouldShowInnovator()) {
								showInnovatorInfo(innovators);
							} else {
								centrePanel.setVisibility(View.GONE);
							}

							// The not-found dialog and unsuccessful event need an empty list, no
							// visible innovator panel and the subclass's consent. Otherwise a
							// plain search event is sent when there is no caller or isFromCaller()
							// is true.
							if (resultsListView.getCount() == 0 && centrePanel .getVisibility() != View.VISIBLE && shouldShowNotFound()) {
								new ErrorDialogs().showMessageDialog(BaseDrugSearch.this, getString(R.string.str_record_not_found_header), getString(R.string.str_record_not_found), false);
								AnalyticsTracker.trackEvent(getApplication(), "DRUG", "DRUG_SEARCH_UNSUCCESSFUL", lastQuery, TrackingProperty.PROP_10, PlatformType.FIRST);
							} else if (caller == null || isFromCaller()) {
								AnalyticsTracker.trackEvent(getApplication(), "DRUG", "DRUG_SEARCH", null, TrackingProperty.NONE, PlatformType.FIRST);
							}
						} else if (responseStatus.equalsIgnoreCase("401")) {
							suggestionTask = new LoginTask(BaseDrugSearch.this);
							suggestionTask.execute(email, password);
						} else {
							if (responseStatus.equalsIgnoreCase("404")) {
								AnalyticsTracker.trackEvent(getApplication(), "DRUG", "DRUG_SEARCH_UNSUCCESSFUL", lastQuery, TrackingProperty.PROP_10, PlatformType.FIRST);
							}

							if (resultsListView.getCount() == 0 && shouldShowNotFound()) {
								new ErrorDialogs().showMessageDialog(BaseDrugSearch.this, getString(R.string.str_record_not_found_header), getString(R.string.str_record_not_found), false);
							}

							ErrorDialogs.showHttpErrorDialog(BaseDrugSearch.this, responseStatus, ErrorType.SEARCH);
						}

						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// searchInProgress is cleared only when a LoginTask exists and has
						// finished. Without any login it stays true.
						if (suggestionTask != null) {
							if (suggestionTask.getStatus() == AsyncTask.Status.FINISHED) {
								searchInProgress = false;
							}
						}
					}

					break;

				default:
					break;
				}

			}
		});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Receives a boolean callback and does nothing with it.
	 */
	@Override
	public final void onResult(boolean saveCache) {
	}

	/**
	 * Parses the response's "drugs" list, then replaces or appends results. The footer is added
	 * when "load_more" is "1" and removed otherwise, the adapter is rebuilt, and item clicks are
	 * set. Any parse or cast failure is printed and the remaining steps are skipped.
	 */
	@SuppressWarnings("unchecked")
	private void showResults(String responseStr, boolean fromCache) {
		Map<String, Object> output;
		try {
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.readValue(responseStr, HashMap.class);
			ArrayList<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) output.get("drugs");

			int listPosition = 1;
			if (resultsListView == null) {
				listPosition = 1;
			} else {
				// The first visible row is remembered so the view can return near it after a later
				// page loads.
				listPosition = resultsListView.getFirstVisiblePosition();
			}

			if (pageIndex > 1 && !fromCache) {
				results.addAll(listData);
			} else {
				results = listData;
			}

			if (((String) output.get("load_more")).equals("1")) {
				// The footer is removed before it is added, so the list never holds two load-more
				// buttons.
				if (resultsListView.getFooterViewsCount() > 0) {
					resultsListView.removeFooterView(loadMoreButton);
				}

				resultsListView.addFooterView(loadMoreButton);
				loadMoreButton.setOnClickListener(createLoadMoreListener());
			} else {
				resultsListView.removeFooterView(loadMoreButton);
			}

			output.get("related_innovator_highlight");
			resultsAdapter = new SearchResultAdapter(this, results, userPrefs2);

			overlayImage.setVisibility(View.GONE);
			resultsListView.setVisibility(View.VISIBLE);
			resultsListView.setAdapter(resultsAdapter);

			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			resultsListView.setEnabled(true);
			// After a later page, the list jumps one row below the earlier first visible row; if
			// that was row 12, row 13 is selected.
			if (pageIndex > 1) {
				listPosition = listPosition + 1;
				resultsListView.setSelectionFromTop(listPosition, 0);
			}

			resultsListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(
						AdapterView<?> parent,
						View view,
						int position,
						long id) {
					// Rows with a KEY_ADWHIRL entry ignore clicks. Other rows are saved under
					// SAVED_DRUGS and opened in MonographActivity.
					HashMap<String, Object> item = (HashMap<String, Object>) results.get(position);
					if (item.get("KEY_ADWHIRL") == null) {
						(new ContentCache(getApplicationContext(), CacheKey.SAVED_DRUGS)).saveDrug(item);
						Intent intent = new Intent(getApplicationContext(), MonographActivity.class);
						intent.putExtra("KEY_DATA", item);
						startActivity(intent);
					}
				}
			});

			// The keyed ad uses the response's "query" and "result" fields as its keys.
			if (isAdsEnabled() && !"IN".equals("CN")) {
				ListView lvConsult = (ListView) findViewById(R.id.list_view);
				String query = output.get("query").toString();
				String result = output.get("result").toString();
				showAdWithKeys(lvConsult, createAdListener(), query, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns ["company_info", companyMap] when company.p_name is non-empty. Otherwise it returns
	 * ["drug_info", highlight] when the highlight name is non-empty, or just ["drug_info"]. If a
	 * key or cast fails, the company list is returned as it stood: empty, or already complete.
	 * Callers treat one element or fewer as nothing to show.
	 */
	@SuppressWarnings("unchecked")
	static ArrayList<Object> parseInnovatorInfo(String responseStr) {
		Map<String, Object> output;
		ArrayList<Object> innovators = new ArrayList<Object>();
		ArrayList<Object> company = new ArrayList<Object>();
		try {
			ObjectMapper mapper = new ObjectMapper();
			output = mapper.readValue(responseStr, HashMap.class);
			Map<String, String> companyMap = (Map<String, String>) output.get("company");
			if (!companyMap.get("p_name").toString().equals("")) {
				company.add("company_info");
				company.add(companyMap);
			}

			Map<String, Object> itemInfo = (Map<String, Object>) output.get("related_innovator_highlight");
			innovators.add("drug_info");
			if (!itemInfo.get("name").toString().equals("")) {
				innovators.add(itemInfo);
			}

			company = company.size() > 1 ? company : innovators;
		} catch (Exception e) {
		}

		return company;
	}

	/**
	 * Needs a marker plus a data map, so lists of one element or fewer hide centrePanel. Company
	 * data is shown only when paid_type is not "1" and display_name exists. Drug data is shown
	 * only when special_feature is present. A tap opens company details, or the first result's
	 * monograph.
	 */
	@SuppressWarnings("unchecked")
	/* Display Innovator Data Here */
	private void showInnovatorInfo(final ArrayList<Object> innovators) {
		// Shows the company or innovator drug info bar
		if (innovators != null && innovators.size() > 1) {
			Map<String, String> info = (Map<String, String>) innovators.get(1);
			LinearLayout.LayoutParams givenTxtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			givenTxtParams.setMargins(0, 5, 0, 5);
			innovatorInfoLayout.removeAllViews();

			ImageView emailBtn = (ImageView) findViewById(R.id.innovator_email);
			ImageView phoneBtn = (ImageView) findViewById(R.id.innovator_phone);

			if (innovators.get(0).equals("company_info")) {
				if (! info.get("paid_type").equals("1") && info.get("display_name") != null) {
					String displayName = "<b>" + info.get("display_name") + "</b>" + "<br>";
					boolean displayAddress = true;
					boolean showPhoneBtn = false;
					boolean showEmailBtn = false;
					// For paid_type "3", a website replaces the contact lines, and the phone and
					// email buttons are shown and tagged. This tagging happens even when no web
					// address exists.
					if (info.get("paid_type").equals("3")) {
						if (info.get("web") == null || info.get("web").equals("")) {
							displayAddress = true;
						} else {
							displayAddress = false;
							displayName += "<small>" + info.get("web") + "</small>" + "<br />";
						}

						if (info.get("main_phone") != null && !info.get("main_phone").equals("")) {
							showPhoneBtn = true;
							phoneBtn.setTag(info.get("main_phone"));
							phoneBtn.setVisibility(View.VISIBLE);
						} else {
							showPhoneBtn = false;
							phoneBtn.setTag(null);
							phoneBtn.setVisibility(View.GONE);
						}

						if (info.get("main_email") != null && !info.get("main_email").equals("")) {
							showEmailBtn = true;
							emailBtn.setTag(info.get("main_email") + "|" + info.get("name"));
							emailBtn.setVisibility(View.VISIBLE);
						} else {
							showEmailBtn = false;
							emailBtn.setTag(null);
							emailBtn.setVisibility(View.GONE);
						}

					} else {
						showPhoneBtn = false;
						showEmailBtn = false;
					}

					if (displayAddress) {
						if (info.get("main_phone") != null && !info.get("main_phone").equals("")) {
							displayName += "<small>" + "- Tel: " + info.get( "main_phone") + "</small>" + "<br />";
						}

						if (info.get("main_email") != null && !info.get("main_email").equals("")) {
							displayName += "<small>" + "- Email: " + info.get( "main_email") + "</small>" + "<br />";
						}

					}

					// When at most one button shows, the trailing "<br />" (6 characters) is
					// trimmed. With only the email button, it is pushed 20 pixels down.
					if (showPhoneBtn && showEmailBtn) {

					} else {
						if (displayName.endsWith("<br />")) {
							displayName = displayName.substring(0, displayName.length() - 6);
						}

						if (!showPhoneBtn && showEmailBtn) {
							RelativeLayout.LayoutParams tempParams = (RelativeLayout.LayoutParams) emailBtn.getLayoutParams();
							tempParams.setMargins(0, 20, 0, 0);
							emailBtn.setLayoutParams(tempParams);
						}
					}

					// Any paid_type other than "3" hides both buttons, whatever was set above.
					if (info.get("paid_type").toString().equals("3")) {

					} else {
						showEmailBtn = false;
						showPhoneBtn = false;
					}

					if (showPhoneBtn) {
						phoneBtn.setVisibility(View.VISIBLE);
					} else {
						phoneBtn.setVisibility(View.GONE);
					}

					if (showEmailBtn) {
						emailBtn.setVisibility(View.VISIBLE);
					} else {
						emailBtn.setVisibility(View.GONE);
					}

					/* Create the Innovator Info panel here */
					TextView innovatorTxt = new TextView(getApplicationContext());
					innovatorTxt.setLayoutParams(givenTxtParams);
					innovatorTxt.setTag(innovators);
					innovatorTxt.setTextColor(getResources().getColor(R.color.link_color));
					innovatorTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					innovatorTxt.setText(Html.fromHtml(displayName));
					innovatorTxt.setContentDescription("innovator");
					innovatorTxt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View bar) {
							@SuppressWarnings("unchecked")
							Map<String, String> info = (Map<String, String>) ((ArrayList<Object>) bar.getTag()).get(1);

							Intent intent = new Intent(getApplicationContext(), CompanyInformationActivity.class);
							intent.putExtra("p_name", info.get("p_name"));
							intent.putExtra("type", info.get("type"));
							intent.putExtra("display_name", getString(R.string.str_company));
							intent.putExtra("drug_p_name", "");
							intent.putExtra("TITLE", info.get("display_name"));
							startActivity(intent);
						}
					});

					// When a button shows, the text gets a 50-pixel right margin to leave room for
					// it.
					if (showPhoneBtn || showEmailBtn) {
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						params.setMargins(params.leftMargin, params.topMargin, 50, params.bottomMargin);
						innovatorTxt.setLayoutParams(params);
					}

					/* Set it */
					innovatorInfoLayout.addView(innovatorTxt);

					centrePanel.setVisibility(View.VISIBLE);
				}
			} else if (innovators.get(0).equals("drug_info")) {
				Map<String, Object> drugInfo = (Map<String, Object>) innovators.get(1);
				String productName = drugInfo.get("display_name").toString();
				// An empty special_feature falls back to short_text. Molecules are listed as
				// follows: none, no list; more than 3, the first two plus "..."; exactly 3, the
				// first two; 1 or 2, only the first. So a,b,c,d gives "(a,b...)", and a,b gives
				// "(a)".
				if (drugInfo.get("special_feature") != null) {
					String specialFeature = ((drugInfo.get("special_feature").toString()).equals("")) ? drugInfo.get("short_text")
							.toString()
							: drugInfo.get("special_feature").toString();

					Object[] molecules = ((ArrayList<String>) drugInfo.get("molecules")).toArray();
					String indicationStr = null;
					if (((ArrayList<String>) drugInfo.get("molecules")).size() == 0) {
						String innovator = getString(R.string.str_innovator);
						indicationStr = "<b>" + innovator + ":" + "</b> " + productName + "<br>" + specialFeature;
					} else {
						String innovator = getString(R.string.str_innovator);
						if (molecules.length > 3) {
							indicationStr = "<b><font color='black'>" + innovator + ":" + "</font></b> " + productName + " (" + molecules[0].toString() + "," + molecules[1].toString() + "..." + ")<br><font color='black'>" + specialFeature + "</font>";
						} else {
							if (molecules.length > 2) {
								indicationStr = "<b><font color='black'>" + innovator + ":" + "</font></b> " + productName + " (" + molecules[0].toString() + "," + molecules[1].toString() + ")<br><font color='black'>" + specialFeature + "</font>";
							} else {
								indicationStr = "<b><font color='black'>" + innovator + ":" + "</font></b> " + productName + " (" + molecules[0].toString() + ")<br><font color='black'>" + specialFeature + "</font>";
							}
						}
					}

					TextView innovatorTxt = new TextView(getApplicationContext());
					innovatorTxt.setLayoutParams(givenTxtParams);
					innovatorTxt.setTag(drugInfo);
					innovatorTxt.setTextColor(getResources().getColor(R.color.link_color));
					innovatorTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					innovatorTxt.setText(Html.fromHtml(indicationStr));
					innovatorTxt.setMinLines(2);
					innovatorTxt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View bar) {
							// The bar opens the monograph of the first search result, if there is
							// one.
							if (results != null) {
								if (results.size() != 0) {
									HashMap<String, String> item = (HashMap<String, String>) results.get(0);
									Intent intent = new Intent(getApplicationContext(), MonographActivity.class);
									intent.putExtra("KEY_DATA", item);
									startActivity(intent);
								}
							}
						}
					});

					/* Set it */
					innovatorInfoLayout.addView(innovatorTxt);

					centrePanel.setVisibility(View.VISIBLE);
				}

				// Drug info never shows the contact buttons.
				emailBtn.setVisibility(View.GONE);
				phoneBtn.setVisibility(View.GONE);
			} else {
				centrePanel.setVisibility(View.GONE);
			}
		} else {
			centrePanel.setVisibility(View.GONE);
		}
	}
}
