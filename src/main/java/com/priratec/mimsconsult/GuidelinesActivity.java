/*
 * Shows one clinical guideline either as a web page in an embedded WebView or as a set of page
 * images unpacked from a zip, with a banner ad pinned below the content. onCreate picks the path:
 * when launched with caller Monograph or without an extras map, it uses the links in the intent
 * directly; otherwise it logs in with the stored credentials. In that case onResult chains the
 * login reply into a guideline-content request, and that reply is routed to loadHtmlContent or
 * loadZipContent. The zip path reuses page lists kept in the guidelines ContentCache or starts a
 * GuidelinesDownloadTask, and saveCache builds the pager from the cached file names. Ad rotation
 * reads the same cache, driven by a Timer that posts adRotator to the UI thread every four
 * seconds.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.Monograph;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.services.AdTrackingTask;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ActivityLauncher;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentBundle;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataBundle;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

/**
 * Its login, guideline and ad-tracking tasks are created with this activity as the callback, so
 * their replies come back through onResult, keyed by ApiAction.
 */
public class GuidelinesActivity extends SimpleAdsPackageController implements ServiceCallback  {

	/**
	 * Created only in onCreate, on the paths that load content. It is dismissed by the
	 * page-finished handlers, by saveCache's gallery branch and by the error branches of onResult,
	 * so it may still be null when any of those run.
	 */
	protected ProgressDialog progressDialog;
	private LoginTask loginTask;
	/**
	 * Replaced with a fresh SessionPreferences in onCreate, in showAd and after a login; the login
	 * branch of onResult relies on it having been set in onCreate.
	 */
	protected SessionPreferences userPrefs3;
	/**
	 * Serializable map taken from the intent under EXTRA_DATA_KEY; when present and the caller is
	 * not Monograph, it supplies the guideline name and the specialty for the login-and-fetch
	 * path.
	 */
	HashMap<String, Object> extras;
	/**
	 * Guideline name; also the key into the cache's groupedItems and the folder name that
	 * saveCache builds file paths from.
	 */
	String title;
	private String specialty;
	/**
	 * Read from stored preferences in onCreate and passed to LoginTask, then saved again together
	 * with the new session id after a successful login.
	 */
	private String email;
	private String password;
	private ViewPager pager;
	/**
	 * saveCache shows galleryPager with file-based pages on platform releases starting with 2 or
	 * 3, and shows pager with GuidelinesPagerAdapter otherwise.
	 */
	private GalleryViewPager galleryPager;
	private GuidelinesPagerAdapter pagerAdapter;
	/**
	 * Intent extra key for the HashMap whose presence selects the login path in onCreate.
	 */
	public static String EXTRA_DATA_KEY="KEY_DATA";

	/**
	 * Shared layout params for a full-width, wrap-height child pinned to the bottom of a
	 * FrameLayout.
	 */
	static FrameLayout.LayoutParams contPar =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	/**
	 * Position of the next ad in the cached adsItems list; adRotator wraps it back to 0 once it
	 * passes the last index.
	 */
	protected int adIndex2;
	protected Monograph selectedProduct;
	/**
	 * adTimer is non-null only after startAdTimer has run, and onResume uses that as the signal to
	 * restart rotation. adPackages holds the intent's ad list on the monograph path, and its first
	 * entry sets the ad slot height in onResult.
	 */
	private Timer adTimer; private ArrayList<AdvertisementPackage> adPackages;


	/**
	 * Shows the next cached guideline ad and advances the index. Example with three ads: indices
	 * 0, 1 and 2 are shown, then adIndex2 becomes 3, which exceeds size-1 = 2, so it resets to 0
	 * before the fourth show.
	 */
	Runnable adRotator = new Runnable() {
		@Override
		public void run() {
			// The cache is reread on every tick, so the ads saved by loadZipContent are picked up;
			// rotation only starts after that save, with a non-empty list.
			DataBundle maBundle = new ContentCache(GuidelinesActivity.this, CacheKey.GUIDELINES).getContent();
			if (adIndex2 > maBundle.adsItems.size() - 1) {
				adIndex2 = 0;
			}
			showAd(maBundle.adsItems.get(adIndex2));
			adIndex2++;
		}
	};

	/**
	 * Shows the web-view layout and loads the response's link_html URL with JavaScript, built-in
	 * pinch zoom and wide-viewport overview scaling turned on; the progress dialog closes once the
	 * page finishes loading.
	 */
	private void loadHtmlContent(Map<Object, Object> response) {

		((RelativeLayout) findViewById(R.id.boxview_layout)).setVisibility(View.VISIBLE);

		final WebView view = (WebView) findViewById(R.id.webview_boxview);

		view.getSettings().setAllowFileAccess(true);
		// File access stays on for the view itself, but on platforms that support those settings,
		// file URLs are blocked from reaching other files or other origins.
		restrictFileUrlAccess(view);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists from Honeycomb on, so it is wrapped in an immediately run
		// Runnable and called only there; pinch zoom stays on while the on-screen buttons are
		// hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		new Runnable() {
			public void run() {
				view.getSettings().setDisplayZoomControls(false);
			}
		}.run();
		else {
			// older platforms only expose the zoom buttons through reflection
			try {
				// Each of the three reflection failures is only logged, which leaves the zoom
				// buttons visible.
				Method method = view.getClass().getMethod("getZoomButtonsController");
				if (method != null) {
					android.widget.ZoomButtonsController zoom = (android.widget.ZoomButtonsController) method.invoke(view, null);
					zoom.getContainer().setVisibility(View.GONE);
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setUseWideViewPort(true);
		view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		view.setScrollbarFadingEnabled(false);
		view.setVisibility(View.VISIBLE);

		// onResult calls this method only when link_html is present and non-empty, so the lookup
		// here has a value to load.
		view.loadUrl(response.get("link_html").toString());

		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Once loaded, the page is asked to reveal the element with id pImage after 300
				// ms, using the page's own $ function.
				view.loadUrl("javascript:window.setTimeout(\"$('#pImage').show();\",300);");
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Both settings exist from Jelly Bean on; on older platforms the method does nothing.
	 */
	private static void restrictFileUrlAccess(final WebView view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			new Runnable() {
				public void run() {
					view.getSettings().setAllowFileAccessFromFileURLs(false);
					view.getSettings().setAllowUniversalAccessFromFileURLs(false);
				}
			}.run();
		}
	}
	/**
	 * Handles a guideline delivered as a zip of page images. It stores the response's ad list in
	 * the guideline cache and starts rotation, then either shows the cached pages through
	 * saveCache or downloads the zip under the guideline name.
	 */
	@SuppressWarnings("unchecked")
	private void loadZipContent(Map<Object, Object> response) {

		((RelativeLayout) findViewById(R.id.link_zip_layout)).setVisibility(View.VISIBLE);

		// link_zip falls back to link when absent; one of the two must be present, because the
		// title is derived from it below.
		String link_zip = (String) response.get("link_zip");

		if (null == link_zip) {
			link_zip = (String) response.get("link");
		}

		ContentCache cache = new ContentCache(GuidelinesActivity.this, CacheKey.GUIDELINES);
		DataBundle maBundle = cache.getContent();

		// A missing bundle or missing collections are filled with empty ones, so the lookups
		// further down do not see null.
		if (maBundle == null) {
			maBundle = new DataBundle();
		}
		if (maBundle.adsItems == null) {
			maBundle.adsItems = new ArrayList<AdvertisementPackage>();
		}
		if (maBundle.groupedItems == null) {
			maBundle.groupedItems = new HashMap<String, ArrayList<String>>();
		}
		// Derives the expected page-file prefix from the URL. For example, .../Heart%20Failure.zip
		// keeps the last segment, removes .zip and URL-decodes it to Heart Failure.
		String guideTitle = URLDecoder.decode(link_zip.substring(link_zip.lastIndexOf('/') + 1).replace(".zip", ""));
		ArrayList<HashMap<String,Object>> advertisements = (ArrayList<HashMap<String, Object>>) response
				.get("advertisement_orders");
		// The ad list is always rebuilt from this response, replacing any cached ads, but it is
		// saved only when the response contains an advertisement_orders list.
		maBundle.adsItems = new ArrayList<AdvertisementPackage>();
		if (null != advertisements) {

			for (int i = 0; i < advertisements.size(); i++) {
				AdvertisementPackage maPackage = new AdvertisementPackage().fromMap(advertisements.get(i));
				maBundle.adsItems.add(maPackage);
			}

			cache.saveContent(maBundle);

			// Rotation starts only with at least one ad, since adRotator indexes the list
			// directly.
			if (advertisements.size() != 0) {
				startAdTimer();
			}
		}
		if (null != maBundle) {
			// reuse the cached pages when they are still complete
			ArrayList<String> cachedGuidelines = maBundle.groupedItems.get((String) response.get("name"));
			// Page files live under the app's files directory at mimsmobile/India/<name with
			// slashes removed>/<page file>.
			String path = getFilesDir().getAbsolutePath();
			if(null != cachedGuidelines && cachedGuidelines.size()!=0) {


						// The cache counts as stale when the first cached file name does not begin
						// with the decoded zip title plus _page, compared case-insensitively. For
						// example, the title Heart Failure expects heart failure_page, so heart
						// failure_page1 passes.
						String cachedTitle = cachedGuidelines.get(0).toLowerCase();
						String fetchedtitle = guideTitle.toLowerCase() + "_page";


						// A stale entry is dropped and saved right away. The file check below
						// still runs over the old list, and the final condition then sends it to
						// download.
						if (cachedTitle.startsWith(fetchedtitle) == false) {
							maBundle.groupedItems.remove((String) response.get("name"));
							cache.saveContent(maBundle);
						}


					// if a cached page file is missing, download again
					boolean downloaded = false;
					// The loop stops at the first missing page. Despite its name, downloaded set
					// to true means a file is missing and a fresh download is needed.
					for (int idx = 0; idx < cachedGuidelines.size(); idx++) {
						String filePath = path + String.format("/mimsmobile/%s/%s/%s", "India", ((String) response.get("name")).replace("/", ""), cachedGuidelines.get(idx));
						File file = new File(filePath);
						if (!file.exists()) {
							downloaded = true;
							break;
						}
					}
					if (downloaded == true) {
						maBundle.groupedItems.remove((String) response.get("name"));
						// updated cache
						cache.saveContent(maBundle);
					}

					// saveCache runs only when the entry passed every check: it is still cached,
					// the title prefix matches and each page file exists. Any other outcome
					// downloads the zip again.
					if (maBundle.groupedItems.containsKey((String) response.get("name")) && cachedTitle.startsWith(fetchedtitle) && downloaded == false) {
						saveCache();
					} else {
						GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, (String) response.get("name"));
						task.execute(link_zip);
					}
			}
			else {
				GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, (String) response.get("name"));
				task.execute(link_zip);
			}
		} else {
			GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, (String) response.get("name"));
			task.execute(link_zip);
		}
	}

	/**
	 * Override hook from SimpleAdsPackageController, working on currentAd. It only reloads the
	 * banner image and resizes the slot, without the click handler, margins or view tracking that
	 * showAd adds.
	 */
	@Override
	protected final void onAdRotated() {
		AdManager mgr = new AdManager(this, currentAd);
		AdSlots slots = mgr.buildSlots();
		// A package without a banner slot leaves the current ad view unchanged.
		if (slots.bannerAd == null) {
			return;
		}


		ImageView adGuideView = (ImageView) findViewById(R.id.ads_image);
		new ImageLoadTask(adGuideView).execute(new String[] {slots.bannerAd.resourcePath});
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		sizeAdView(adGuideView, slots.bannerHeight, slots.bannerWidth, adsLayout);
	}
	/**
	 * Displays one package's banner at the bottom, pushes the content up by the banner height,
	 * wires the tap target and reports a view when the ad tag is newly added.
	 */
	@Override
	public void showAd(final AdvertisementPackage maPackage) {
		ImageView adGuideView = (ImageView) findViewById(R.id.ads_image);
		final AdManager mgr = new AdManager(this, maPackage);
		final AdSlots slots = mgr.buildSlots();
		if (slots.bannerAd == null) {
			return;
		}

		// download the image
		new ImageLoadTask(adGuideView).execute(new String[] {slots.bannerAd.resourcePath});
		RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		sizeAdView(adGuideView, slots.bannerHeight, slots.bannerWidth, adsLayout);

		adGuideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no full-screen creative, a tap opens the banner's monograph and finishes
				// the activity held by the AdManager; otherwise it opens the full-screen ad with
				// the ad's value, name and image path.
				if (slots.fullAd == null) {
					Monograph prod = slots.bannerAd.monograph;
					ActivityLauncher.startMonographActivity(GuidelinesActivity.this, prod.productName, prod.productType,
							prod.brandName, prod.brandName, "Guideline", true);
					((Activity) mgr.context).finish();
					selectedProduct = slots.bannerAd.monograph;
				} else {
					Monograph prod = slots.fullAd.monograph;
					selectedProduct = prod;
					ActivityLauncher.startFullAdsActivity(GuidelinesActivity.this, maPackage, prod,
							slots.adValue, slots.adName, slots.fullAd.resourcePath, "Guideline");
				}
			}
		});




		// Banner height is given in dp and converted to pixels for the current screen. For
		// example, 50 dp at density 2.0 gives 100 px, which becomes both the ad layout's top
		// margin and the content layout's bottom margin, so the two do not overlap.
		float adSlotHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, slots.bannerHeight,
				getResources().getDisplayMetrics());

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
		layoutParams.setMargins(0, (int) adSlotHeight, 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayout.setLayoutParams(layoutParams);
		adLayout.setVisibility(View.VISIBLE);

		RelativeLayout dataLayout = (RelativeLayout) findViewById(R.id.data_layout);
		RelativeLayout.LayoutParams dLayoutParams = (RelativeLayout.LayoutParams) dataLayout.getLayoutParams();
		dLayoutParams.setMargins(0, 0, 0, (int) adSlotHeight);
		dataLayout.setLayoutParams(dLayoutParams);

		// Reread here to supply the current email for the tracking call.
		userPrefs3 = new SessionPreferences(this);
		UserCredentials ucs = userPrefs3.getUserProfile();

		AdTrackingTask trackingTask = new AdTrackingTask(GuidelinesActivity.this, ApiAction.UPDATE_ADS_TRACKING);
		// A view is reported only when tryAddAdTag returns true for this order id; the tracking
		// reply in onResult then records the returned ref_key through addAdTag.
		if (mgr.tryAddAdTag(maPackage.advertisementOrderId) == true) {
			trackingTask.execute(new String[] {slots.adValue, maPackage.advertisementOrderId, maPackage.packageType, slots.adName, "view", ucs.email});
		} else {
		}

	}

	/**
	 * Single callback for all three task types; a null result is treated as a network failure, and
	 * any exception thrown inside the switch is caught and logged.
	 */
	@Override
	public final void onResult(HashMap<String, String> results, ApiAction action) {

		if (results == null) {
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogHelper.showAlert(GuidelinesActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		} else {
			try {
				String results_string = results.get("RESPONSE_STRING");
				String resultStatus = results.get("RESPONSE_STATUS");
				switch (action) {
					case LOGIN:
						// Both 200 and 404 replies are parsed. Their value field holds either
						// INVALID_CREDENTIAL, USER_NOT_FOUND or the session id.
						if (resultStatus.equalsIgnoreCase("200") || resultStatus.equalsIgnoreCase("404")) {
							try {
								JSONObject json = new JSONObject(results_string);
								JSONObject element = json.getJSONObject("MIMSCONSULT_RESPONSE");
								String sessionId = element.getString("value");

								// Both credential failures only close the dialog, with no message
								// shown.
								if (sessionId.equalsIgnoreCase("INVALID_CREDENTIAL")) {
									if(progressDialog != null) {
										progressDialog.dismiss();
									}

								} else if (sessionId.equalsIgnoreCase("USER_NOT_FOUND")) {
									if(progressDialog != null) {
										progressDialog.dismiss();
									}
								} else {

									HashMap<String, String> prefs = userPrefs3.getUserPrefsMap();
									String professionValue = prefs.get("profession");
									String specialtyValue = prefs.get("specialty");

									// A missing profession or specialty is stored as N/A, so
									// saveLogin receives non-null values.
									professionValue = professionValue != null ? professionValue : "N/A";
									specialtyValue = specialtyValue != null ? specialtyValue : "N/A";

									userPrefs3.saveLogin(email, password, professionValue, specialtyValue,
											sessionId);
									// A new instance is read after saveLogin; its profile supplies
									// the version sent with the guideline request.
									userPrefs3 = new SessionPreferences(getApplicationContext());
									UserCredentials ucs = userPrefs3.getUserProfile();
									GuidelineTask guidelineLoader = new GuidelineTask(this, ApiAction.GET_GUIDELINE_CONTENT);
									// Request arguments in order: the platform, the specialty
									// taken from the extras' uuid key, the email, the new session
									// id and the profile version.
									guidelineLoader.execute(new String[]{"Android", specialty, email, sessionId, ucs.version});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ErrorDialogs.showHttpErrorDialog(this, resultStatus,
										ErrorType.GENERAL);
								progressDialog.dismiss();
							}

						} else {
							// other status code, display error
							ErrorDialogs.showHttpErrorDialog(this, resultStatus,
									ErrorType.GENERAL);
							progressDialog.dismiss();
						}
						break;
					case GET_GUIDELINE_CONTENT:
						Map<Object, Object> responseText = null;
						ObjectMapper mapper = new ObjectMapper();
						try {
							// Jackson parses the body into a plain map; a parse failure shows an
							// error and leaves the switch early.
							responseText = mapper.readValue(results_string.toString(), HashMap.class);

						} catch (Exception e) {
							e.printStackTrace();
							ErrorDialogs.showHttpErrorDialog(this, resultStatus,
									ErrorType.GENERAL);
							if(progressDialog != null) {
								progressDialog.dismiss();
							}
							break;
						}

						// A non-empty link_html selects the web view; everything else, including
						// an empty string, goes to the zip path.
						boolean isHTMLAvail = responseText.containsKey("link_html") && !responseText.get("link_html").equals("");
						if(isHTMLAvail){
							loadHtmlContent(responseText);
						}
						else {
							loadZipContent(responseText);
						}

						findViewById(R.id.data_layout);
						// The ad slot's top margin comes from the banner height of the first entry
						// in adPackages, converted from dp to pixels as in showAd.
						float adSlotHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, new AdManager(this, adPackages.get(0)).buildSlots().bannerHeight,
								getResources().getDisplayMetrics());

						RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ads_layout);
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adLayout.getLayoutParams();
						layoutParams.setMargins(0, (int) adSlotHeight, 0, 0);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						adLayout.setLayoutParams(layoutParams);
						adLayout.setVisibility(View.VISIBLE);

						break;
					// A successful tracking reply records its ref_key as an ad tag with the flag
					// false; a failure here is only logged.
					case UPDATE_ADS_TRACKING: {
						if (resultStatus.equalsIgnoreCase("200")) {
							try {
								AdManager mgr = new AdManager(GuidelinesActivity.this, null);
								String key = results.get("ref_key").toString();
								mgr.addAdTag(key, false);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Shows the cached pages for title, so the cache must already hold an entry under that key. On
	 * platform release strings starting with 2 or 3 it sorts the file names case-insensitively and
	 * shows them as file pages in the gallery pager; otherwise GuidelinesPagerAdapter builds the
	 * pages for the plain pager.
	 */
	public final void saveCache() {
		((RelativeLayout) findViewById(R.id.link_zip_layout)).setVisibility(View.VISIBLE);

		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.GUIDELINES);

		ArrayList<String> cachedGuidelines = cache.getContent().groupedItems.get(title);

		String currentapiVersion = Build.VERSION.RELEASE;


		// The test reads the release string, not the SDK number: 2.3.6 or 3.2 take the gallery
		// branch, while 4.0.4 does not.
		if (currentapiVersion.startsWith("2") == true || currentapiVersion.startsWith("3") == true) {

			Collections.sort(cachedGuidelines,new CaseInsensitiveComparator(this));

			String path = getFilesDir().getAbsolutePath();
			ArrayList<String> ad = new ArrayList<String>();
			for (int idx = 0; idx < cachedGuidelines.size(); idx++) {
				ad.add(path + String.format("/mimsmobile/%s/%s/%s", "India", title, cachedGuidelines.get(idx)));
			}


			FilePagerAdapter faAdapter = new FilePagerAdapter(this, ad);
			galleryPager = (GalleryViewPager) findViewById(R.id.truba_pager);
			// Keeps up to three pages on either side of the current one alive while swiping.
			galleryPager.setOffscreenPageLimit(3);

			galleryPager.setAdapter(faAdapter);
			galleryPager.setVisibility(View.VISIBLE);

			pager = (ViewPager) findViewById(R.id.pager);
			pager.setVisibility(View.GONE);
			if(progressDialog != null) {
				progressDialog.dismiss();
			}
		}
		else {

			pagerAdapter = new GuidelinesPagerAdapter(GuidelinesActivity.this, this, title);
			// Views for page 0 are created before the adapter is attached, and the pager then
			// opens on that first page.
			pagerAdapter.createPageViews(0);
			pager = (ViewPager) findViewById(R.id.pager);
			pager.setAdapter(pagerAdapter);
			pager.setCurrentItem(0);
		}

	}


	/**
	 * Chooses between two launch modes. With caller Monograph, or with no extras map, the intent's
	 * link_url or link_zip is shown directly and any intent ad packages start rotation. Otherwise
	 * a login is started, and the guideline is fetched once onResult receives the session.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidelines_detail_layout);
		userPrefs3 = new SessionPreferences(getApplicationContext());
		Intent intent=getIntent();
		String caller=intent.getStringExtra("caller");

		extras=  (HashMap<String, Object>)intent.getSerializableExtra(EXTRA_DATA_KEY);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new GuidelinesBackAction(this));
		if((caller!=null && caller.equals("Monograph")) || extras == null) {
			String link_zip = intent.getStringExtra("link_zip");
			String link_url = intent.getStringExtra("link_url");
			title = intent.getStringExtra("title");

			progressDialog = new ProgressDialog(GuidelinesActivity.this);
			progressDialog.setMessage(getString(R.string.str_please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();

			// For these three callers, a non-empty link_url loads in the web view, while an empty
			// one uses cached pages for title or downloads link_zip. Any other caller goes
			// straight to downloading link_zip.
			if (caller.equals("Monograph") || caller.equals("DiseaseResource") || caller.equals("Monograph_Local_PI")) {


				if (caller.equals("DiseaseResource")) {
					ActionBar actionBar1 = (ActionBar) findViewById(R.id.actionbar);
					actionBar1.setTitle(title);

				}
				ContentCache cache = new ContentCache(GuidelinesActivity.this, CacheKey.GUIDELINES);

				// if no content, download from service first
				DataBundle maBundle = cache.getContent();

				if(link_url.isEmpty()) {
					if (maBundle != null) {
						// if guideline cached already, display list
						if (maBundle.groupedItems.containsKey(title)) {
							saveCache();
						} else {
							GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, title);
							task.execute(link_zip);
						}
					} else {
						GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, title);
						task.execute(link_zip);
					}

				}
				else {

					((RelativeLayout) findViewById(R.id.boxview_layout)).setVisibility(View.VISIBLE);

					final WebView view = (WebView) findViewById(R.id.webview_boxview);

					view.getSettings().setAllowFileAccess(true);
					restrictFileUrlAccess(view);
					view.getSettings().setJavaScriptEnabled(true);
					view.getSettings().setBuiltInZoomControls(true);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new Runnable() {
							public void run() {
								view.getSettings().setDisplayZoomControls(false);
							}
						}.run();
					else {
						// older platforms only expose the zoom buttons through reflection
						try {
							Method method = view.getClass().getMethod("getZoomButtonsController");
							if (method != null) {
								ZoomButtonsController zoom = (ZoomButtonsController) method.invoke(view, null);
								zoom.getContainer().setVisibility(View.GONE);
							}
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						}
					}

					view.getSettings().setLoadWithOverviewMode(true);
					view.getSettings().setUseWideViewPort(true);
					view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
					view.setScrollbarFadingEnabled(false);
					view.setVisibility(View.VISIBLE);

					view.loadUrl(link_url);

					view.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							view.loadUrl("javascript:window.setTimeout(\"$('#pImage').show();\",300);");
							if(progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					});

			}

				// A single package here is shown right away. The list under ads_packages goes to
				// the base controller's rotation instead, with auto reload on, and rotation is
				// started only if it is not already running.
				AdvertisementPackage maPackage = (AdvertisementPackage) intent
						.getSerializableExtra("ads_package");
				if (maPackage != null) {
					showAd(maPackage);
				}

				adPackages = (ArrayList<AdvertisementPackage>) intent
						.getSerializableExtra("ads_packages");

				if (adPackages != null) {
					ContentBundle maBundle2 = new ContentBundle();
					maBundle2.advertisements = adPackages;
					maBundle2.currentIndex = 1;
					maBundle2.count = 0;
					maBundle2.isLoaded = false;

					// init with the ADS cache key runs before saveAds stores the bundle, which
					// starts at index 1 with count 0 and not yet loaded.
					init(null, "", CacheKey.ADS, this);
					saveAds(maBundle2);

					setAutoReload(true);

					if (!running) {
						startRotation();
					}
				}
			}
			else {
				GuidelinesDownloadTask task = new GuidelinesDownloadTask(this, this, title);
				task.execute(link_zip);
			}
		}
		else {
			// On the login path, the name becomes the title and the uuid key holds the specialty
			// sent later with the guideline request.
			title = (String) extras.get("name");
			extras.get(GuidelinesBrowseActivity.idKey);
			specialty = (String) extras.get(GuidelinesBrowseActivity.uuidKey);

			userPrefs3 = new SessionPreferences(getApplicationContext());
			HashMap<String, String> prefs = userPrefs3.getUserPrefsMap();
			email = prefs.get("email");
			password = prefs.get("password");
			appHelper = new NetworkChecker(getApplicationContext(), this);


			// Without a network, only an alert is shown; no progress dialog or login task is
			// started.
			if (appHelper.isNetworkAvailable()) {
				progressDialog = new ProgressDialog(GuidelinesActivity.this);
				progressDialog.setMessage(getString(R.string.str_please_wait));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.show();

				loginTask = new LoginTask(this);
				loginTask.execute(new String[]{email, password});

				AnalyticsTracker.trackEvent(this.getApplication(), "DRUG", "Guideline Detail", title, TrackingProperty.PROP_13,
					PlatformType.SECOND);
			}
			else {
				DialogHelper.showAlert(GuidelinesActivity.this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
			}

			if (title != null) {
				actionBar.setTitle(title);
			}

			actionBar.addAction(new GuidelineBookmarkAction(this));
		}

	}


	@Override
	protected void onDestroy()
	{
		// Cancelling stops the four-second ticks while the activity is gone.
		if(adTimer!=null)
			adTimer.cancel();

		super.onDestroy();
	}
	@Override
	public void onPause(){
		// A cancelled Timer cannot be scheduled again, so onResume builds a new one through
		// startAdTimer whenever a timer was ever created.
		if(adTimer!=null)
			adTimer.cancel();

		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
		if(adTimer!=null) {
			startAdTimer();
		}
	}

	/**
	 * Schedules adRotator with no initial delay and a 4000 ms period. The TimerTask runs on the
	 * timer's own thread, so the view work is posted to the UI thread.
	 */
	private void startAdTimer() {
		adTimer=new Timer();
		adTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(adRotator);
			}
		}, 0,4000); // Run every 4 seconds
	}

}
