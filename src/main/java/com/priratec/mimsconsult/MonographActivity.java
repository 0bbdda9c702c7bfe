/*
 * Shows a drug's monograph as tabs, each hosting an embedded MonographInfoActivity or
 * MonographChooserActivity through a LocalActivityManager, with a banner ad below. onCreate reads
 * the drug and monograph keys from the launching intent, resets product cache flags, shows a
 * progress dialog and starts MonographTask. The result comes back in onResult, which parses the
 * JSON, keeps it in drugData, rebuilds the tabs in showMonographTabs, requests a keyword-targeted
 * ad and picks the starting tab. Lifecycle callbacks forward to the LocalActivityManager, pair the
 * title broadcast receiver's registration, and open and close an app-indexing session when the
 * caller was an app-indexing link.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.MonographTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.map.ObjectMapper;

public class MonographActivity extends SimpleAdsPackageController implements ServiceCallback {
	/**
	 * Intent payload used only to read the drug names and the first monograph's key and type in
	 * onCreate.
	 */
	HashMap<String, Object> keyData;
	/**
	 * Parsed server response, set in onResult; stays null until then, which is why
	 * onConfigurationChanged returns early.
	 */
	HashMap<String, Object> drugData;
	String displayName, pName;
    private ArrayList<HashMap<String, String>> monographList;
	/**
	 * Hosts the activities embedded as tab contents; each lifecycle callback here forwards to it
	 * so those activities pause, resume and finish with this one.
	 */
	private LocalActivityManager localActivityManager;
	/**
	 * Monograph key and type sent to MonographTask; monographType also picks the starting tab for
	 * app-indexing launches.
	 */
	private String monographPName;
	private String monographType;
	Monograph guidelineSource;
	private TabHost tabHost = null;
	/**
	 * Registered in onResume and unregistered in onPause, so title broadcasts are handled only
	 * while this screen is in the foreground.
	 */
	private MyListener listener = null;
	private boolean resumed = false;
	/**
	 * Names the launch route; null means an in-app launch, and "AppIndexing" or
	 * "AppIndexing_MonographSection" turn on the app-indexing session and a different set of
	 * intent keys.
	 */
	private String caller = null;
	private String indexTitle;
	private Uri indexUri;
	private GoogleApiClient apiClient;
	/**
	 * Taken just after the request starts; onResult runs on the main thread after onCreate
	 * returns, so it is set by the time the elapsed time is computed.
	 */
	private Date startTime;
	private ProgressDialog progressDialog = null;
	/**
	 * Receives "update_title" broadcasts: it fills the action bar title only when the title is
	 * still empty, and starts the coach-mark screen once, saving the shown flag before launching
	 * it so later broadcasts skip it.
	 */
	public class MyListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent i) {
			if (i.getAction().equals("com.mimsconsult.monographActivity.update_title")) {
				ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
				String title = i.getStringExtra("display_name");
				String isBrandPortal = i.getStringExtra("is_brand_portal");
				if (null != title && actionbar.getTitle().equals("")) {
					actionbar.setTitle(title);
				}
				ContentCache cache = new ContentCache(getApplicationContext(),
						CacheKey.COACH_MARK);
				boolean coachmarkShown = cache.isCoachmarkShown();
				// The extra is compared as a string, so only the text "true" counts as a brand
				// portal.
				if (isBrandPortal.equals("true") && !coachmarkShown) {
					cache.saveCoachmarkOverlay(true);
					Intent intent = new Intent(getApplicationContext(),
							CoachMarkActivity.class);
					startActivity(intent);
				}
			}
		}
	}
	@Override
	protected final void enterAnimation() {
		this.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
	@Override
	protected final void exitAnimation() {
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Before the response arrives there are no drug classes to target an ad with, so nothing
		// is redrawn.
		if (drugData == null) {
			return;
		}
		String drugClasses = "";
		// Joins every class's p_name with ';' and reshows the ad with these keys, so a rotated
		// layout gets a fresh ad for the same drug.
		ArrayList<Object> objectsArrayList = (ArrayList<Object>) drugData.get("mimsclasses");
		for(int j = 0; j < objectsArrayList.size(); j++) {
		    HashMap<String, String> dClass = (HashMap<String, String >) objectsArrayList.get(j);
		    drugClasses += dClass.get("p_name") + ";";
		}
		// Drops the trailing ';' so two classes give "A;B". An empty list leaves the string
		// empty.
		if (drugClasses.length() > 0) {
			drugClasses = drugClasses.substring(0, drugClasses.length() -  1);
		}
		showAdWithKeys(tabHost, postUiUpdate(), pName, drugClasses);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monograph_layout);
		//############ INITIALIZING CLASS FIELDS AND VARIABLES #############
		localActivityManager = new LocalActivityManager(this, false);
		// Must run before tabHost.setup(localActivityManager) below, because the tab host starts
		// its intent-based tab contents through this manager.
		localActivityManager.dispatchCreate(savedInstanceState);

		// -------- collect incoming data -------------
		Intent intent = this.getIntent();
		this.keyData = (HashMap<String, Object>) intent.getSerializableExtra("KEY_DATA");
		this.caller = intent.getStringExtra("caller");

		// Three intent shapes: in-app with KEY_DATA (names and first monograph read from the map),
		// in-app without it (map taken from "monographs", names from plain extras), and a
		// caller-tagged launch using dotted keys such as "drug.p_name".
		if (this.caller == null) {

			if (keyData == null) {
				this.keyData = (HashMap<String, Object>) intent.getSerializableExtra("monographs");
				this.displayName = intent.getStringExtra("display_name");
				this.pName = intent.getStringExtra("p_name");
			} else {
				this.displayName = (String) keyData.get("display_name");
				this.pName = (String) keyData.get("p_name");
				ArrayList<HashMap<String, String>> m = (ArrayList<HashMap<String, String>>) keyData.get("monographs");
				// Only the first monograph in the list is requested; the rest come back in the
				// response and are split into tabs later.
				monographPName = m.get(0).get("p_name").toString();
				monographType = m.get(0).get("type").toString();
			}

		} else {
			this.displayName = intent.getStringExtra("drug.display_name");
			this.pName = intent.getStringExtra("drug.p_name");
			monographPName = intent.getStringExtra("monograph.p_name");
			monographType = intent.getStringExtra("type");
		}

		if(this.caller != null) {
			// The index title falls back to the monograph key when no display name was passed.
			this.indexTitle = displayName;
			if (this.indexTitle == null)
				this.indexTitle = monographPName;

			// The API client is built only for the two app-indexing callers; onStart and onStop
			// test the same two values before using it, so they never reach a null client.
			if (caller.equals("AppIndexing_MonographSection") || caller.equals("AppIndexing")) {
				this.apiClient = (new GoogleApiClient.Builder(this)).addApi(AppIndex.API).build();
				String appIndexUri = getIntent().getStringExtra("uri");
				this.indexUri = Uri.parse(appIndexUri);
			}
		}

		// ---------- reset cached product state ------------------
		if (this.caller != null) {
			// Product flags are reset for every launch except a monograph-section index link,
			// which keeps the cached product state.
			if (!caller.equals("AppIndexing_MonographSection")) {
				ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PRODUCT);
				cache.setFlag(false);
				cache.setProductFlag(false, pName);
			}
		} else {
			ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PRODUCT);
			cache.setFlag(false);
			cache.setProductFlag(false, pName);
		}

		//############ INITIALIZING ACTION BAR #############
		this.displayName = AppUtils.addSmallToScripts(this.displayName);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);				
		actionbar.setHomeAction(new MonographBackAction(this));
		actionbar.addAction(new BookmarkToggleAction(this));
		actionbar.setTitle(this.displayName);


		//############ INITIALIZING SESSION AND REQUEST FIELDS #############
		this.userPrefs = new SessionPreferences(getApplicationContext());
		UserCredentials credentials = userPrefs.getUserProfile();
		// Fallbacks for launches where neither branch above set the monograph key or type: the
		// plain "p_name" and "type" extras are used.
		if (monographPName == null) {
			monographPName = intent.getStringExtra("p_name");
		}

		if (monographType == null) {
			monographType = intent.getStringExtra("type");
		}


		// ############ ADD PARTIAL DRUG INFO ###############
		final HashMap<String, Object> tmp = new HashMap<>();
		// Intents for a concise (type "B") and a full (type "F") entry built with the monograph
		// key "dummy", before the real monograph keys are known.
		Intent di = new Intent().setClass(this,MonographInfoActivity.class);
		di.putExtra("m_p_name", "dummy");
		di.putExtra("type", "B");
		di.putExtra("p_name", pName);
		di.putExtra("display_name", this.displayName);
		di.putExtra("caller", caller);

		Intent di3 = new Intent().setClass(this,MonographInfoActivity.class);
		di3.putExtra("m_p_name", "dummy");
		di3.putExtra("type", "F");
		di3.putExtra("p_name", pName);
		di3.putExtra("display_name", this.displayName);
		di3.putExtra("caller", caller);

		//setup tabs
		TextView tv = new TextView(MonographActivity.this);
		addTab("Concise Info",di);
		tv = new TextView(MonographActivity.this);
		addTab("Full Info",di3);

		//#############FETCH DRUG DATA FROM SERVER ##################
        new MonographTask(this).execute(monographPName, monographType, pName, credentials.email, credentials.token, credentials.version);
		this.startTime = Calendar.getInstance().getTime();
		this.listener = new MyListener();
		this.progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.str_please_wait));
		progressDialog.show();
        //#####TABHOST
    	tabHost = (TabHost) findViewById(android.R.id.tabhost);
    	// Binding to the local activity manager is required before any tab with an intent as
    	// content can be added.
    	tabHost.setup(this.localActivityManager);
    	tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

    }
	
	
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // isFinishing tells the embedded activities whether this pause is part of finishing.
	        this.localActivityManager.dispatchPause(isFinishing());
	        // Pairs with registerReceiver in onResume; the two must stay balanced or unregister
	        // fails.
	        unregisterReceiver(listener);
	        resumed = false;
	        if (progressDialog != null) {
                progressDialog.dismiss();

            }
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        this.localActivityManager.dispatchResume();
	        IntentFilter intf = new IntentFilter("com.mimsconsult.monographActivity.update_title");
	        registerReceiver(listener, intf);
	        resumed = false;
			// currentTabKey is null until showMonographTabs has added a tab, so no screen is
			// tracked on the first resume.
			if(currentTabKey != null) {
				AnalyticsTracker.trackScreen(getApplication(),"DRUG",currentTabKey,displayName,TrackingProperty.PROP_1, PlatformType.SECOND);
			}

	    }

	@Override
	public void onStart() {
		super.onStart();
		if (this.caller != null && (this.caller.equals("AppIndexing") || this.caller.equals("AppIndexing_MonographSection"))) {
			this.apiClient.connect();
			// Begins the index view action built by saveCache; onStop ends it with an equivalent
			// action before disconnecting.
			AppIndex.AppIndexApi.start(this.apiClient, saveCache());
		}
	}
	 
    @Override
    public void onStop() {
		if (this.caller != null && (this.caller.equals("AppIndexing") || this.caller.equals("AppIndexing_MonographSection"))) {
			// The end call is made while the client is still connected, hence before disconnect.
			AppIndex.AppIndexApi.end(this.apiClient, saveCache());
			this.apiClient.disconnect();
		}
        super.onStop();
    } 

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.localActivityManager.dispatchDestroy(isFinishing());
		 // Cancels a dialog still up if the activity is destroyed before the monograph result
		 // arrives.
		 if(progressDialog != null && progressDialog.isShowing()){
	        	progressDialog.cancel();
	        }
	 }
	@Override
	public final void showAd(final AdvertisementPackage adPackage) {
		
		final ImageView imageView = (ImageView) findViewById(R.id.ads_image);
		final AdManager manager = new AdManager(this, adPackage);
		final AdSlots adSlots = manager.buildSlots();

		if (null == adSlots.bannerAd 
				|| adPackage.packageType.toLowerCase().equals(AdManager.ADV_MSE_ROB.toLowerCase()) 
				|| adPackage.packageType.toLowerCase().equals(AdManager.ADV_MSE_PRIME.toLowerCase())
				|| adPackage.packageType.toLowerCase().equals(AdManager.ADV_MPG_ROB.toLowerCase()) 
				|| adPackage.packageType.toLowerCase().equals(AdManager.ADV_MPG_PRIME.toLowerCase())) {
			return;
		}

		new ImageLoadTask(imageView).execute(new String[] {adSlots.bannerAd.resourcePath});

		//SHOW BANNER
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
		sizeAdView(imageView, adSlots.bannerHeight, adSlots.bannerWidth, layout);
		layout.setVisibility(View.VISIBLE);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A click opens the full-size ad when the package has one, crediting its
				// monograph; otherwise the banner's monograph is passed and the full-ad path is
				// null.
				if (null != adSlots.fullAd) {
					guidelineSource = adSlots.fullAd.monograph;
				} else {
					guidelineSource = adSlots.bannerAd.monograph;
				}
				ActivityLauncher.startFullAdsActivity(MonographActivity.this, adPackage, guidelineSource, adSlots.adValue, adSlots.adName, null != adSlots.fullAd ? adSlots.fullAd.resourcePath : null, "Guideline");
			}

		});
		
		//PUSH MONOGRAPH
		float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSlots.bannerHeight, getResources().getDisplayMetrics());

    	android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tabHost.getLayoutParams();
    	layoutParams.setMargins(0, 0, 0, (int) pixel);
    	tabHost.setLayoutParams(layoutParams);
		
		//SEND ADS TRACKING
		userPrefs = new SessionPreferences(this);
		UserCredentials creds = userPrefs.getUserProfile();
		AdTrackingTask task = new AdTrackingTask(this, ApiAction.UPDATE_ADS_TRACKING);
		
		// The view event is sent only when the manager accepts a tag for this order id; otherwise
		// nothing is tracked.
		if (manager.tryAddAdTag(adPackage.advertisementOrderId)) {
			task.execute(new String[] {adSlots.adValue, adPackage.advertisementOrderId, adPackage.packageType, adSlots.adName, "view", creds.email});
		} else {
		}
	}

	@Override
	public final void onResult(HashMap<String, String> response, ApiAction action) {
		try {
			new StringBuilder("JSON RESPONSE ").append(action.ordinal());
			String jsonIn = response.get("RESPONSE_STRING");
			String status = response.get("RESPONSE_STATUS");
			if (progressDialog != null) {
                progressDialog.dismiss();
            }
			Date endTime = Calendar.getInstance().getTime();
			long diffInSec = TimeUnit.MILLISECONDS.toSeconds(endTime.getTime() -this.startTime.getTime());
			//GET FULL PRODUCT
			if (action == ApiAction.MONOGRAPH) {
				// Status is compared as text against "200"; any other status gives a toast and
				// leaves the tabs built in onCreate in place.
				if (status.equalsIgnoreCase("200")) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					ObjectMapper mapper = new ObjectMapper();
					data = mapper.readValue(jsonIn, HashMap.class);
					// Kept so onConfigurationChanged can rebuild the ad keys later from the same
					// response.
					drugData = data;
					showMonographTabs(data);
					ArrayList<HashMap<String, Object>> advertisements = (ArrayList<HashMap<String, Object>>) data.get("advertisement_orders");
					ContentBundle bundle = new ContentBundle();
					bundle.advertisements = new ArrayList<AdvertisementPackage>();

					// Each advertisement order map becomes an AdvertisementPackage via fromMap, in
					// server order.
					for (int i = 0; i < advertisements.size(); i++) {
						AdvertisementPackage item = new AdvertisementPackage().fromMap(advertisements.get(i));
						bundle.advertisements.add(item);
					}
					if(!"IN".equals("CN")){
						//ADS
						String drugClasses = "";

						TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
						// The keyed ad uses the drug's class names joined with ';' plus the
						// product key as targeting keys.
						ArrayList<Object> objectsArrayList = (ArrayList<Object>) drugData.get("mimsclasses");
						for (int j = 0; j < objectsArrayList.size(); j++) {
							HashMap<String, String> dClass = (HashMap<String, String>) objectsArrayList.get(j);
							drugClasses += dClass.get("p_name") + ";";
						}
						drugClasses = drugClasses.substring(0, drugClasses.length() - 1);
						showAdWithKeys(tabHost, postUiUpdate(), pName, drugClasses);
					} else {
						if (advertisements.size() != 0) {
							ContentCache cacheAds = new ContentCache(MonographActivity.this, CacheKey.MONOGRAPH_ADS);
							cacheAds.saveAdPackageMonograph(bundle);
							TabHost tabHostCN = (TabHost) findViewById(android.R.id.tabhost);
							showAd(tabHostCN, postUiUpdate());
						}
					}
					// Starting tab from the launching intent's type: for example monographs B:x,
					// F:y and F:z give the tabs Concise and Full, two in all, so type "F" selects
					// index 1, the Full tab.
					String type = getIntent().getStringExtra("type");

					if (type != null) {

						if (type.equals("F")) {

							if (tabHost.getTabWidget().getTabCount() > 1) {
								tabHost.setCurrentTab(1);
							}

						} else if (type.equals("V")) {

							if (tabHost.getTabWidget().getTabCount() > 1) {
								tabHost.setCurrentTab(1);
							} else if (tabHost.getTabWidget().getTabCount() > 2) {
								tabHost.setCurrentTab(2);
							}

						}

					}
					// App-indexing launches select the tab whose title matches the monograph type;
					// this works because addTab uses each title as the tab tag.
					if(this.monographType != null) {
						if(caller != null && (caller.equals("AppIndexing") || this.caller.equals("AppIndexing_MonographSection"))) {
							if (this.monographType.equals("B")) {
								tabHost.setCurrentTabByTag(getString(R.string.drugs_concise));
							} else if (this.monographType.equals("F")) {
								tabHost.setCurrentTabByTag(getString(R.string.drugs_full));
							} else if (this.monographType.equals("V")) {
								tabHost.setCurrentTabByTag(getString(R.string.drugs_vidal));
							} else if (this.monographType.equals("Bahasa")) {
								tabHost.setCurrentTabByTag(getString(R.string.drugs_bahasa));
							} else if (this.monographType.equals("G")) {
								tabHost.setCurrentTabByTag(getString(R.string.drugs_generic));
							}
						}
					} else if (this.caller != null && this.caller.equals("AppIndexing_MonographSection")) {
						tabHost.setCurrentTab(0);
					}

					if (this.caller != null && !this.caller.equals("AppIndexing")) {
						if (this.caller.equals("AppIndexing_MonographSection")) {
						}
					}
				} else {
					Toast.makeText(this, "Server Time Out!", Toast.LENGTH_LONG).show();
				}
			}else {
				if (status.equalsIgnoreCase("200")) {
					// For tracking replies the returned ref_key is recorded through addAdTag with
					// false.
					String monographPName = response.get("ref_key").toString();
					AdManager adsManager = new AdManager(this, null);
					adsManager.addAdTag(monographPName, false);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Analytics keys reported for each tab; genericKey and genericFullKey hold the same value, so
	 * both generic tabs are tracked under one key.
	 */
	String conciseKey = "DRUG_INFO_BRIEF";
	String fullKey = "DRUG_INFO_FULL";
	String vidalKey = "DRUG_INFO_VIDAL";
	String genericKey = "GENERIC_INFO";
	String genericFullKey = "GENERIC_INFO";
	String bahasaKey = "DRUG_INFO_BAHASA";
	/**
	 * Key of the tab last made current, used for screen tracking in onResume and in the tab-change
	 * listener.
	 */
	String currentTabKey = null;
    /**
     * Splits the response's monographs into six buckets by type, compared case-insensitively, then
     * adds one tab per non-empty bucket in the order concise, Bahasa, Vidal, full, generic,
     * generic full.
     */
    private void showMonographTabs(final HashMap<String, Object> data) {

        ArrayList<HashMap<String, String>> concise = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> full = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> monographS = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> monographSFull = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> vidal = new ArrayList<HashMap<String, String>>();
        ArrayList<HashMap<String, String>> m = new ArrayList<HashMap<String, String>>();
        this.monographList = (ArrayList<HashMap<String, String>>) data.get("monographs");

        if (this.monographList != null && this.monographList.size() > 0) {
            for (HashMap<String, String> monoType : this.monographList) {

                if (monoType.get("type").equalsIgnoreCase("B")) {
                    concise.add(monoType);
                }else if (monoType.get("type").equalsIgnoreCase("F")) {
                   full.add(monoType);
                }else if (monoType.get("type").equalsIgnoreCase("G")) {
                    monographS.add(monoType);
                }else if (monoType.get("type").equalsIgnoreCase("GF")) {
					monographSFull.add(monoType);
				}else if (monoType.get("type").equalsIgnoreCase("V")) {
					vidal.add(monoType);
				} else {
					// any other type is treated as Bahasa info
					m.add(monoType);
				}
            }
        }
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Clearing first means a repeated result replaces the tabs instead of appending
		// duplicates; setup is repeated so the host stays bound to the local activity manager.
		tabHost.clearAllTabs();
        tabHost.setup(this.localActivityManager);
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		 tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			    @Override
			    public void onTabChanged(String tabId) {

						// tabId equals the title given to addTab, so these comparisons must use
						// the same strings the tabs were added with.
						if(tabId.equals(getString(R.string.drugs_concise))){
							currentTabKey = conciseKey;
						} else if(tabId.equals(getString(R.string.drugs_full))){
							currentTabKey = fullKey;
						} else if(tabId.equals(getString(R.string.drugs_vidal))){
							currentTabKey = vidalKey;
						} else if (tabId.equals(getString(R.string.drugs_generic))){
							currentTabKey = genericKey;
						} else if (tabId.equals("Generic Full")){
							currentTabKey = genericFullKey;
						} else if(tabId.equals(getString(R.string.drugs_bahasa))){
							currentTabKey = bahasaKey;
						}
						AnalyticsTracker.trackScreen(getApplication(),"DRUG",currentTabKey,displayName,TrackingProperty.PROP_1, PlatformType.SECOND);
			    }
			});
        // One monograph in a bucket gets an info tab for that monograph; more than one gets a
        // chooser tab listing the whole bucket.
        if (concise.size() == 1) {

			Intent di = new Intent().setClass(this,MonographInfoActivity.class);
			di.putExtra("m_p_name", concise.get(0).get("p_name"));
			di.putExtra("type", "B");
			di.putExtra("p_name", pName);
			di.putExtra("display_name", this.displayName);
			// The full response is forwarded as KEY_DATA only when its own type matches this
			// bucket, so the embedded activity can use it without fetching again.
			if(data.get("type").equals("B")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);

			if(data.get("brand_package").toString().toUpperCase().equals("BASIC") || data.get("is_discontinued").toString().toUpperCase().equals("TRUE")){
			} else if(data.get("is_basic").toString().toUpperCase().equals("TRUE")) {
			}

			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_concise),di);
			// currentTabKey ends at the last bucket assigned here among concise, generic and
			// generic full, so with both concise and generic present it reports the generic key.
			currentTabKey = conciseKey;
		}

        else if (concise.size() > 1){
            Intent multipleChooserIntent = new Intent().setClass(this,MonographChooserActivity.class);
            multipleChooserIntent.putExtra("data", concise);
            multipleChooserIntent.putExtra("p_name", this.pName);
            multipleChooserIntent.putExtra("display_name", this.displayName);
            multipleChooserIntent.putExtra("caller", this.caller);
            TextView tv = new TextView(MonographActivity.this);
            this.addTab(getString(R.string.drugs_concise), multipleChooserIntent);
			currentTabKey = conciseKey;
        }


		// Bahasa info
		if (m.size() == 1) {

			Intent di = new Intent().setClass(this, MonographInfoActivity.class);
			di.putExtra("m_p_name", m.get(0).get("p_name"));
			di.putExtra("type", "BAHASA");
			di.putExtra("p_name", pName);
			di.putExtra("display_name", this.displayName);
			if (data.get("type").equals("B")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);

			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_bahasa), di);
		}
		else if(m.size() > 1){
			Intent multipleChooserIntent = new Intent().setClass(this, MonographChooserActivity.class);
			multipleChooserIntent.putExtra("data", m);
			multipleChooserIntent.putExtra("p_name", this.pName);
			multipleChooserIntent.putExtra("display_name", this.displayName);
			multipleChooserIntent.putExtra("caller", this.caller);
			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_bahasa), multipleChooserIntent);
		}


		//Vidal
		if (vidal.size() == 1) {

			Intent di = new Intent().setClass(this, MonographInfoActivity.class);
			di.putExtra("m_p_name", vidal.get(0).get("p_name"));
			di.putExtra("type", "V");
			di.putExtra("p_name", pName);
			di.putExtra("display_name", this.displayName);
			// Vidal and full tabs always receive the response as KEY_DATA; the conditional put
			// after it writes the same value again.
			di.putExtra("KEY_DATA", data);
			if (data.get("type").equals("V")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);

			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_vidal), di);
		} else if (vidal.size() > 1) {
			Intent multipleChooserIntent = new Intent().setClass(this, MonographChooserActivity.class);
			multipleChooserIntent.putExtra("data", vidal);
			multipleChooserIntent.putExtra("p_name", this.pName);
			multipleChooserIntent.putExtra("display_name", this.displayName);
			multipleChooserIntent.putExtra("caller", this.caller);
			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_vidal), multipleChooserIntent);
		}
        if (full.size() == 1) {

			Intent di = new Intent().setClass(this,MonographInfoActivity.class);
			di.putExtra("m_p_name", full.get(0).get("p_name"));
			di.putExtra("type", "F");
			di.putExtra("p_name", pName);
			di.putExtra("KEY_DATA", data);
			di.putExtra("display_name", this.displayName);
			if(data.get("type").equals("F")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);

			TextView tv = new TextView(MonographActivity.this);
			this.addTab(getString(R.string.drugs_full),di);
		}

        else if (full.size() > 1){
            Intent multipleChooserIntent = new Intent().setClass(this,MonographChooserActivity.class);
            multipleChooserIntent.putExtra("data", full);
            multipleChooserIntent.putExtra("p_name", this.pName);
            multipleChooserIntent.putExtra("display_name", this.displayName);
            multipleChooserIntent.putExtra("caller", this.caller);
            TextView tv = new TextView(MonographActivity.this);
            this.addTab(getString(R.string.drugs_full), multipleChooserIntent);

        }
        
        //generic
        if (monographS.size() == 1) {

			Intent di = new Intent().setClass(this,MonographInfoActivity.class);
			di.putExtra("m_p_name", monographS.get(0).get("p_name"));
			di.putExtra("type", "G");
			di.putExtra("p_name", pName);
			di.putExtra("display_name", this.displayName);
			if(data.get("type").equals("G")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);
			TextView tv = new TextView(MonographActivity.this);
			// Generic monographs use the plain "Concise Info" and "Full Info" titles, and these
			// titles also serve as their tab tags.
			this.addTab("Concise Info",di);
			currentTabKey = genericKey;
		}

        else if (monographS.size() > 1){
            Intent multipleChooserIntent = new Intent().setClass(this,MonographChooserActivity.class);
            multipleChooserIntent.putExtra("data", monographS);
            multipleChooserIntent.putExtra("p_name", this.pName);
            multipleChooserIntent.putExtra("display_name", this.displayName);
            multipleChooserIntent.putExtra("caller", this.caller);
            TextView tv = new TextView(MonographActivity.this);
            this.addTab(getString(R.string.drugs_generic), multipleChooserIntent);
			currentTabKey = genericKey;
        }

		//generic full
		if (monographSFull.size() == 1) {

			Intent di = new Intent().setClass(this,MonographInfoActivity.class);
			di.putExtra("m_p_name", monographSFull.get(0).get("p_name"));
			di.putExtra("type", "GF");
			di.putExtra("p_name", pName);
			di.putExtra("display_name", this.displayName);
			if(data.get("type").equals("GF")) {
				di.putExtra("KEY_DATA", data);
			}
			di.putExtra("caller", caller);
			TextView tv = new TextView(MonographActivity.this);
			this.addTab("Full Info",di);
			currentTabKey = genericFullKey;
		}

		else if (monographSFull.size() > 1){
			Intent multipleChooserIntent = new Intent().setClass(this,MonographChooserActivity.class);
			multipleChooserIntent.putExtra("data", monographSFull);
			multipleChooserIntent.putExtra("p_name", this.pName);
			multipleChooserIntent.putExtra("display_name", this.displayName);
			multipleChooserIntent.putExtra("caller", this.caller);
			TextView tv = new TextView(MonographActivity.this);
			this.addTab("Full Info", multipleChooserIntent);
			currentTabKey = genericFullKey;
		}

    }


    /**
     * Builds an underline-style indicator and adds an intent-backed tab whose tag is the title; an
     * exception here is caught and the tab is not added.
     */
    private void addTab(String title, Intent intent) {
		// underline-style tab indicator; the first tab hides its left divider
 		try {
		 	View tabview = LayoutInflater.from(tabHost.getContext()).inflate(R.layout.tab_item_underline, null);
			TextView tabsText = (TextView) tabview.findViewById(R.id.tabsText);
			tabsText.setText(title);

			View dividerView = tabview.findViewById(R.id.leftDivider);
			 // The tab widget has no children before the first tab is added, so only that tab
			 // hides its left divider.
			 if(tabHost.getTabWidget().getChildCount()==0) {
				 dividerView.setVisibility(View.INVISIBLE);
			 }

		 	TabHost.TabSpec ts = this.tabHost.newTabSpec(title).setIndicator(tabview).setContent(intent);
	        this.tabHost.addTab(ts);
	    }catch (Exception e){
	    	String msg = e.getMessage();
	    }
    }
    /**
     * Describes the indexed screen as a completed schema.org ViewAction on a Thing named by
     * indexTitle with indexUri as its URL; onStart and onStop both build it from the same fields.
     */
    private Action saveCache() {
        Thing object = new Thing.Builder().setName(this.indexTitle).setDescription(null).setUrl(this.indexUri).build();

        return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

	@Override
	protected final void onAdRotated() {
	}
	/**
	 * Listener for the keyed ad: on failure the tab host's bottom margin is reset to zero so the
	 * content fills the freed space, and on load the ad layout is made visible.
	 */
	private AdListener postUiUpdate() {
		return new AdListener(){

			@Override
			public void onAdFailedToLoad(int errorCode) {
				final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
				android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tabHost.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				tabHost.setLayoutParams(layoutParams);
			}

			@Override
			public void onAdLoaded() {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
				layout.setVisibility(View.VISIBLE);
			}
		};
	}

}
