/*
 * Shows one drug monograph in a WebView and, for brand-portal entries, also fills resource caches
 * in the background. onCreate reads the intent extras and then does one of three things: it
 * renders a monograph map passed in the intent, starts a MonographTask with the stored token, or
 * starts a LoginTask when no token is stored. Every task is built with this activity, and onResult
 * switches on the ApiAction it receives. A login result saves the token and starts a fetch, and a
 * monograph result is parsed and handed to prepareMonograph. prepareMonograph adds template flags
 * and calls renderMonograph, which fills a Mustache template, cleans the HTML with string
 * replacements and loads it. The progress dialog, retry counter and intent extras are shared by
 * these callbacks, which may arrive in any order.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priratec.mimsconsult.domain.AdvertisementPackage;
import com.priratec.mimsconsult.domain.ads.AdManager;
import com.priratec.mimsconsult.domain.ads.AdSlots;
import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.HomeState;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.EntityType;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.MonographTask;
import com.priratec.mimsconsult.services.PlacementType;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.priratec.mimsconsult.utils.cache.model.CacheEntry;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tasks are constructed with this activity, and onResult dispatches on the ApiAction it receives,
 * so every response path for this screen ends in that method.
 */
public class MonographInfoActivity extends AbstractResourceCentreActivity implements ServiceCallback {
	/**
	 * Looked up only inside renderMonograph, so it stays null until a monograph or the error page
	 * has been rendered once.
	 */
	WebView webView;
	/**
	 * A fresh MonographTask is created for each fetch: at start, after a login, and on each retry
	 * after a 500 reply.
	 */
	com.priratec.mimsconsult.services.MonographTask monographFetchTask; // Monograph
																	// download
																	// task
	com.priratec.mimsconsult.services.LoginTask loginTask; 
	/**
	 * Assigned only when the m_p_name extra is not "dummy"; the 401 branch and the LOGIN branch of
	 * onResult read from it.
	 */
	SessionPreferences userSession;// Session Manager Class
	/**
	 * email and password are filled from the stored preferences just before a login is started,
	 * and the LOGIN branch reuses them to save the session and refetch.
	 */
	String email, password, pName; // logged email and password
	/**
	 * Taken from the "m_p_name" and "type" extras; monographType decides which template
	 * prepareMonograph renders and is also copied into the data as MONO_TYPE.
	 */
	String monographPName, monographType;
	/**
	 * Stays null when the activity is opened with either AppIndexing caller value, which is why
	 * most dismiss calls check for null first.
	 */
	ProgressDialog progressDialog; // Progress dialog.
	/**
	 * Monograph map passed in as the KEY_DATA extra; besides monograph fields it can carry
	 * is_brand_portal and brand_id.
	 */
	private HashMap<String, Object> keyData;// to save key data
	private ErrorDialogs dialogUtils = new ErrorDialogs();
	/**
	 * Counts consecutive 500 replies to the monograph request; it is set back to 0 after a
	 * prepared monograph or after the error page is shown.
	 */
	int retryCount = 0;
	/**
	 * Incremented once for each news, clinical or special report list that is stored; multimedia
	 * and brand lists leave it unchanged.
	 */
	int resourceLoadCount = 0;

	/**
	 * Starts as the MONOGRAPH cache and is replaced by the BRAND_RESOURCE cache when the intent
	 * marks a brand portal.
	 */
	private ContentCache resourceRepository;
	/**
	 * Holds the value field of a successful login response, which is then used as the session
	 * token.
	 */
	private String token;
	/**
	 * Copied from keyData's brand_id as a string, and only for brand-portal launches.
	 */
	String brandId = null;
	/**
	 * A null caller counts as a normal launch; "AppIndexing" and "AppIndexing_MonographSection"
	 * suppress the progress dialog, and the second one also opens the detail dialog once the page
	 * has finished loading.
	 */
	String caller = "";//added to check caller intent if it is AppIndexing
	
	/**
	 * A Handler built with no arguments is bound to the looper of the thread that creates the
	 * activity; it is used only to post brandPortalRunnable one second later.
	 */
	private Handler handler = new Handler();
	
	/**
	 * The m_p_name extra must be present, because its equals call runs before any null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.monograph_info_layout);
		// Initialize ContentCache with Monograph repository name
		resourceRepository = new ContentCache(getApplicationContext(),
				CacheKey.MONOGRAPH);
		
		final Intent intent = getIntent();
		monographPName = intent.getStringExtra("m_p_name");
		monographType = intent.getStringExtra("type");
		pName = intent.getStringExtra("p_name");
		intent.getStringExtra("display_name");

		// The value "dummy" skips all setup, so no task runs and the layout is left as inflated.
		if (!monographPName.equals("dummy")) {
			caller = intent.getStringExtra("caller");
			// Session class instance
			userSession = new SessionPreferences(getApplicationContext());
			
			// When KEY_DATA is absent this is null, and the code below falls through to a network
			// fetch.
			keyData = (HashMap<String, Object>) intent.getSerializableExtra("KEY_DATA");
			
			// The preferences map supplies the token, email, password and version used by both
			// start paths below.
			HashMap<String, String> user = userSession.getUserPrefsMap();
			/*
			 * do fetching data from server if network connection available
			 */ 
			appHelper = new NetworkChecker(getApplicationContext(), this);
			// When offline, no dialog or task is started; only the network error message is shown.
			if (appHelper.isNetworkAvailable()) {
				
				// AppIndexing launches open straight onto content, so only other launches show the
				// cancelable wait dialog.
				if (caller == null || !(caller.equals("AppIndexing") || caller.equals(("AppIndexing_MonographSection")))) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.str_please_wait));
				progressDialog.setIndeterminate(false);
				progressDialog.setCancelable(true);
				progressDialog.show();
				}
				// A stored token lets the code skip login and fetch or render at once; without
				// one, the LOGIN result in onResult starts the fetch later.
				if (user.get("token") != null) {
					/*
					 * Using the monograph data passed in the intent when its
					 * type matches
					 */
					if (keyData != null) {
						
						// keyData must contain "type". Example: keyData of type "B" with the extra
						// "B" renders with no network call, while keyData "B" with the extra "F"
						// fetches the full monograph instead.
						if (keyData.get("type").equals(monographType)) {
							prepareMonograph(keyData);
						} else {
							// All three extras must be non-null for a fetch; otherwise no task
							// starts and the dialog stays up until onPause dismisses it.
							if (monographPName != null && pName != null && monographType != null) {
								monographFetchTask = new MonographTask(this);
								// Arguments go in this order: m_p_name, type, p_name, email,
								// token, version. The retry and post-login fetches in onResult use
								// the same order.
								monographFetchTask.execute(monographPName, monographType, pName, user.get("email"), user.get("token"), user.get("version"));
							}
						}
					} else {
						if (monographPName != null && pName != null && monographType != null) {
							monographFetchTask = new MonographTask(this);
							monographFetchTask.execute(monographPName, monographType, pName, user.get("email"), user.get("token"), user.get("version"));
						}
					}
				} else {
					// No token is stored, so the activity logs in with the saved email and
					// password; the LOGIN case of onResult then saves the new token and fetches.
					email = user.get("email");
					password = user.get("password");
					user.get("profession");
					user.get("specialty");

					// Starting login task
					loginTask = new LoginTask(this);
					loginTask.execute(email, password);
				}

				// Brand Portal
				if (keyData != null) {
					
					// When is_brand_portal is present it must hold a Boolean, since the cast
					// unboxes it; brand_id must then also be present.
					if (keyData.containsKey("is_brand_portal") && (boolean) keyData.get("is_brand_portal")) {
						
						brandId = keyData.get("brand_id").toString();
						resourceRepository = new ContentCache(getApplicationContext(), CacheKey.BRAND_RESOURCE);
						// storeResourceList appends brand lists to what the BRAND_RESOURCE cache
						// already holds, so this entry is written before the delayed tasks begin
						// adding to it.
						resourceRepository.savePubNewsList((CacheEntry) null,NewsSectionType.RESOURCE_BRAND);
						
						// Resource tasks start one second after the monograph fetch or login has
						// already been started.
						handler.postDelayed(brandPortalRunnable, 1000);
						
					}
				}
			} else {
				dialogUtils.showMessageDialog(MonographInfoActivity.this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
			}
		}
	}

	/*
	 * Monograph Rendering method
	 */
	private void renderMonograph(Map<String, Object> monographData, String mustacheFile) {

		// This puts entries into the caller's own map, so MONO_TYPE and the ad lists are also
		// present in the map later sent to the detail dialog.
		monographData.put("MONO_TYPE", monographType);
		try {

			// The country code is a fixed value made available to the templates.
			monographData.put("countrycode", "IN");

			// Each advertisement order map becomes an AdvertisementPackage, AdManager builds its
			// slots, and the resource path of any guideline or counselling icon is collected.
			ArrayList<HashMap<String, Object>> orderPackage = (ArrayList<HashMap<String, Object>>) monographData.get("advertisement_orders");

			if (orderPackage != null && orderPackage.size() != 0) {
				ArrayList<Object> guidelineIcons = new ArrayList<Object>();
				ArrayList<Object> patientIcons = new ArrayList<Object>();
				for (int i = 0; i < orderPackage.size(); i++) {

					AdvertisementPackage adOrder = new AdvertisementPackage().fromMap(orderPackage.get(i));
					AdManager adManager = new AdManager(this, adOrder);
					AdSlots adIcon = adManager.buildSlots();
					if (adIcon.guidelineIcon != null)
						guidelineIcons.add(adIcon.guidelineIcon.resourcePath);
					if (adIcon.counsellingIcon != null)
						patientIcons.add(adIcon.counsellingIcon.resourcePath);
				}
					// The two ad lists are put into the data only when at least one order exists,
					// so templates see no such keys otherwise.
					monographData.put("advertisement_guidelines", guidelineIcons); 
					monographData.put("advertisement_patient_counselling", patientIcons);
			}
		
			// JavaScript is enabled because the page calls the "Android" interface from its
			// onclick handlers and onPageFinished calls loadImage().
			webView = (WebView) findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			// The interface is registered under the name "Android", matching the
			// Android.callJSONParameter calls written into the HTML below.
			WebAppInterfaceHandler appInterface = new WebAppInterfaceHandler(this,monographData);
			webView.addJavascriptInterface(appInterface, "Android");// adds
																	// interface
																	// between
																	// Html code
																	// and
																	// Java Code
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open(mustacheFile)));// accessing the
														// stylesheet
			Mustache.Compiler comp = Mustache.compiler().emptyStringIsFalse(true);// Compiler
																					// treating
																					// empty
																					// strings
																					// as
																					// false.
			Template tmp = comp.compile(reader);// compiling the stylesheet
			// The reader can be closed once the template is compiled. If the asset cannot be
			// opened, the catch below only prints the error, and the page and dialog stay as they
			// were.
			reader.close();

			// A shallow copy, so the plain-text dosage below replaces the value only in the
			// template data; the packing template later receives monographData with the original
			// dosage.
			HashMap<String, Object> m = new HashMap<String, Object>(monographData);// copy
																					// of
																					// the
																					// monograph
																					// data
																					// for
																					// the
																					// template
			m.putAll(monographData);
			Object dosageValue = monographData.get("dosage");
			if (dosageValue != null) {
				// Turns the HTML dosage into flat text. Example: "<p>10 mg</p>" becomes "10 mg"
				// after fromHtml, newline removal and trim.
				String dosage = Html.fromHtml(dosageValue.toString()).toString().replaceAll("\n", "").trim();
				m.put("dosage", dosage);
			}
			
			// Renders the main template from the copy m.
			String output = tmp.execute(m);// rendering the template
			
			//strip interaction - diagnoses links
			output = stripDiagnosisLinks(output);
			
			// These patterns remove empty anchors named OLE_LINK in both attribute orders. A
			// single [0-9] matches one digit and [0-9][0-9] matches two, so each digit count needs
			// its own pattern. Example: <a name="OLE_LINK12" tabindex="3"></a> is removed by this
			// first line.
			output = output.replaceAll("<a name=\"OLE_LINK[0-9][0-9]\" tabindex=\"[0-9]\"></a>", "");
			output = output.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"[0-9]\"></a>", "");
			output = output.replaceAll("<a tabindex=\"-1\" name=\"OLE_LINK[0-9][0-9]\"></a>", "");
			output = output.replaceAll("<a tabindex=\"[0-9][0-9]\" name=\"OLE_LINK[0-9][0-9]\"></a>", "");
			output = output.replaceAll("<a tabindex=\"[0-9]\" name=\"OLE_LINK[0-9]\"></a>", "");
			// In the Java string, \\r\\n becomes the regex \r\n, so this matches an anchor
			// wrapping a bold break followed by real carriage-return and line-feed characters.
			output = output.replaceAll("<a tabindex=\"[0-9]\" name=\"OLE_LINK[0-9]\"><strong><br>\\r\\n</strong></a>", "");
			
			output = output.replaceAll("<a name=\"OLE_LINK[0-9][0-9]\" tabindex=\"-1\"></a>", "");
			output = output.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"-1\"></a>", "");
			output = output.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"[0-9]\"><strong><br>\\r\\n</strong></a>", "");
			
			// Keeps the full-width opening parenthesis and drops only the anchor around it.
			output = output.replaceAll("<a name=\"OLE_LINK2\" tabindex=\"-1\">（</a>", "（");
			
			output = output.replaceAll("<a name=\"OLE_LINK17\" tabindex=\"-1\"><br>\\r\\n</a>", "");
			
			// Wider forms: any quoted name with a single-digit tabindex, in either attribute
			// order.
			output = output.replaceAll("<a tabindex=\"[0-9]\" name=\"[^\"]*\"></a>", "");// to
																						// remove
																						// <a>
																						// tags
																						// added
																						// from
																						// Fragment
			output = output.replaceAll("<a name=\"[^\"]*\" tabindex=\"[0-9]\"></a>", "");
			output = output.replaceAll("<a tabindex=\"-1\" name=\"OLE_LINK[0-9]\"></a>", "");

			// In a replaceAll replacement a backslash must be doubled, so "\\\\'" writes a
			// backslash followed by an apostrophe into the HTML.
			output = output.replaceAll("&#39;", "\\\\'");// added to display
															// apostrophe mark

			String replaceString = "";
			// The markers only take effect when the start marker is found past position 0. The end
			// marker must follow it, or substring throws and the catch below stops rendering.
			int startIndex = output.indexOf("***start:fragment***");
			int endIndex = output.indexOf("***end:fragment***");
			if (startIndex > 0) {
				replaceString = output.substring(startIndex, endIndex);
				String newString = replaceString.replaceAll("class=\"HtmlToolTip\"", "");
				newString = newString.replaceAll("href=\"http([^<]*)\" ", " class='single image-link' onclick=\"Android.callJSONParameter('open_url|http$1|" + getString(R.string.str_tablediagram) + "');\"");
				// Swaps the rewritten fragment back in and then deletes both markers.
				output = output.replace(replaceString, newString).replace("***start:fragment***", "").replace("***end:fragment***", "");

			}
			// Outside any fragment, tooltip classes are dropped and linked images are removed up
			// to their next tag.
			output = output.replaceAll("class=\"HtmlToolTip\"", "");
			output = output.replaceAll("href=\"http([^<]*)\"><img src=\"http([^<]*)", "");
			output = output.replaceAll("<a  </a>", "");
			// An anchor directly followed by <font is removed, text and all, keeping only the
			// <font start. Example: <a href="mailto:x">x</a><font becomes <font.
			output = output.replaceAll("<a\\s(?:[^\\s>]*?\\s)*?href=\"(?:mailto:)?(.*?)\".*?>(.+?)</a><font", "<font");
			
			// replacing term related to MIMS with CIMS
			output=output.replace("MIMS Class", "CIMS Class");
            
			// String.valueOf turns a missing type into "null", which skips the packing block.
			final String type = String.valueOf(monographData.get("type"));

			// inserting packing_and_price in webview
			final boolean packingAndPriceClick = Boolean.TRUE.equals(monographData.get("packing_and_price_click_to_view"));
			// Only brief (B) and V monographs have a [PACKING_PRICE] block; for B the
			// click-to-view flag decides between the image and plain templates.
			if (type.equals("B") || type.equals("V")) {
				String packingAndPriceFileName = "";
				if (type.equals("B")) {
					if (packingAndPriceClick) {
						packingAndPriceFileName = "packing_price_view_image.mustache";
					} else {
						packingAndPriceFileName = "packing_price.mustache";
					}
				} else {
					packingAndPriceFileName = "packing_price-vi.mustache";
				}
				BufferedReader priceReader = null;

				priceReader = new BufferedReader(new InputStreamReader(
						getAssets().open(packingAndPriceFileName)));
				Template priceTemplate = comp.compile(priceReader);
				priceReader.close();
				// The packing template is filled from monographData, not the copy m, so it sees
				// the original HTML dosage.
				String packingPrice = priceTemplate.execute(monographData);
				output = output.replace("[PACKING_PRICE]", packingPrice);
				// The bahasa template gets the word "bahasa" in [MONOGRAPH_TYPE]; every other
				// template gets the type letter, such as "B".
				if(mustacheFile.equals("bahasa.mustache"))
				{
					output = output.replace("[MONOGRAPH_TYPE]", "bahasa");
				}
				else
				{
					output = output.replace("[MONOGRAPH_TYPE]", type);
				}

				
				// The fixed code "IN" matches neither "CN" nor "VN", so [FILENAME.PNG] becomes
				// button_view_EN.png.
				if("IN".equals("CN"))
				{
					output = output.replace("[FILENAME.PNG]", "button_view_ZH-CHS.png");
				}
				else if("IN".equals("VN")){
					output = output.replace("[FILENAME.PNG]", "view_image_vi.png");
				}
				else {
					output = output.replace("[FILENAME.PNG]", "button_view_EN.png");
				}
			}
			output = AppUtils.unescapeApostrophes(output);
			/**
			 * loading Monograph in webview
			 ***/
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);
			webView.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "UTF-8", null);
			
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageFinished(final WebView view, String url) {
					// Once the HTML has loaded, the page's loadImage() function is called, and for
					// normal launches the wait dialog is closed.
					webView.loadUrl("javascript:loadImage();");
					if(caller == null || !(caller.equals("AppIndexing") || caller.equals(("AppIndexing_MonographSection")))){
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
					
					// For an AppIndexing_MonographSection launch of a B or G monograph, the detail
					// dialog opens on the section named by HomeState.lastMessage, which must not
					// be null here. The presentation-and-storage section is left out.
					if (caller != null && caller.equals("AppIndexing_MonographSection") && !HomeState.lastMessage.equals("presentation-and-storage") && ("B".equals(monographData.get("type")) || "G".equals(monographData.get("type")))) {
					// load monograph detail dialog activity after loading the monograph when opened from an App Indexing link
					ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.MONOGRAPH_DETAIL_DIALOG);
					// The detail-dialog flag is saved to its cache before the dialog activity
					// starts.
					cache.saveMonographDetailDialogFlag(true);
					Intent intent = new Intent(getApplicationContext(), MonographDetailDialogActivity.class);
					intent.putExtra("MONOGRAPH",(HashMap<String, Object>) monographData);
					intent.putExtra("TITLE", "");
					intent.putExtra("MONO_TYPE", "F");
					intent.putExtra("KEY", HomeState.lastMessage);
					startActivity(intent);
					}
				}

				// Load errors are ignored here.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}

			});
			
			if(mustacheFile.equals("brief.mustache") || mustacheFile.equals("brief-zh.mustache") || mustacheFile.equals("brief-vi.mustache") || mustacheFile.equals("full.mustache") || mustacheFile.equals("full-zh.mustache") || mustacheFile.equals("full-vi.mustache")
				|| mustacheFile.equals("vidal.mustache") || mustacheFile.equals("vidal-zh.mustache") || mustacheFile.equals("vidal-vi.mustache") || mustacheFile.equals("generic.mustache") || mustacheFile.equals("generic-zh.mustache") || mustacheFile.equals("generic-zh-other.mustache") || mustacheFile.equals("generic-vi.mustache") || mustacheFile.equals("generic-in.mustache") || (mustacheFile.equals("bahasa.mustache")) )
			{
			}
			// Both display_name and is_brand_portal must be in the map. The error page map holds
			// only description, so toString throws there and the catch skips the title broadcast
			// after the page has already loaded.
			String title=monographData.get("display_name").toString();
			Intent intent = new Intent();
			// Sends the title and brand flag, both as strings, to whatever receiver listens for
			// this action.
			intent.setAction("com.mimsconsult.monographActivity.update_title");
			intent.putExtra("display_name", title);
			intent.putExtra("is_brand_portal", monographData.get("is_brand_portal").toString());
			sendBroadcast(intent);
		} catch (FileNotFoundException e) {
			// Any failure during rendering is only printed.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects every tag in the HTML. For each tag whose text contains /diagnoses/ or
	 * /interaction/, it takes the span from that tag to the next </a> and replaces it with the
	 * same span stripped of all tags, which keeps the link text. Example: <a
	 * href="/diagnoses/7">Asthma</a> becomes Asthma.
	 */
	private static String stripDiagnosisLinks(String input){
		List<String> aTags = new ArrayList<String>();
		String inCopy = new String(input);
		Pattern pattern = Pattern.compile("<[^>]+>|<a name=\"OLE_LINK[1-9]\" tabindex\\=\"[0-9]\">");
		Matcher matcher = pattern.matcher(inCopy); 
		  
		while(matcher.find()) 
		{
			aTags.add(matcher.group(0));
		}

		String output = input;

		for (int index = 0; index < aTags.size(); index++){
			String aTag = aTags.get(index);
			if (aTag.contains("/diagnoses/") || aTag.contains("/interaction/")) {
				// The search runs on the current output, so a tag whose every occurrence was
				// already flattened by an earlier pass is no longer found, and it is skipped.
				int linkStartIdx = output.indexOf(aTag);

				if (linkStartIdx != -1){
					int linkEndIdx = output.indexOf("</a>", linkStartIdx);

					if (linkEndIdx != -1){
						// Adds 4, the length of "</a>", so the closing tag is part of the span
						// that is replaced.
						linkEndIdx += 4;
						String wholeLink = output.substring(linkStartIdx, linkEndIdx);

						String strippedLink = new String(wholeLink).replaceAll("<[^>]+>","");

						// String.replace changes every identical copy of this link at once.
						output = output.replace(wholeLink, strippedLink);
					}
				}
			}
		}

		return output;
	}
	
	/**
	 * Starts seven tasks, each given this activity. onResult has cases for the brand, news,
	 * multimedia, clinical, special report and disease lists; both brand tasks end up in the brand
	 * branch of storeResourceList.
	 */
	private Runnable brandPortalRunnable= new Runnable() {
		@Override
		public void run() {

			// For brand portal only											
			(new DiseaseResourceTask(MonographInfoActivity.this)).execute();
			(new NewsPublicationTask(MonographInfoActivity.this)).execute();
			(new MultimediaPublicationTask(MonographInfoActivity.this)).execute();
			(new ClinicalPublicationTask(MonographInfoActivity.this)).execute();
			(new SpecialReportPublicationTask(MonographInfoActivity.this)).execute();
			(new BrandResourceTask(MonographInfoActivity.this,EntityType.BRAND,PlacementType.BRAND_RESOURCE)).execute();
			(new BrandResourceTask(MonographInfoActivity.this,EntityType.BRAND,PlacementType.MOBILE_RHS)).execute();
			
			
		}
	};

	/**
	 * Method to store all tablet resource list into ContentCache based on content_source parameter
	 * 
	 * @param content_source
	 *            resource type of the list
	 * @param  responseString
	 * 			  input response from server
	 */
	synchronized private void storeResourceList(NewsSectionType content_source,String responseString) {
		// Being synchronized, calls on this activity cannot overlap, which matters for the brand
		// branch's read, append and save.
		ObjectMapper obj = new ObjectMapper();// creating object of object
												// mapper
		try {
			
			ArrayList<HashMap<String,Object>> resourceLists = new ArrayList<HashMap<String,Object>>();
			// Only the exact body "[]\n" is short-circuited to an empty list; any other body goes
			// to Jackson as a list of maps.
			if(responseString.equals("[]\n")){
				resourceLists = new ArrayList<HashMap<String,Object>>();
			}else{
				// List of resource list from response
				resourceLists =  obj.readValue(responseString, ArrayList.class);
			}
			
			ArrayList<News> newsArrayList = new ArrayList<News>();
			
			// converting resource list from response to PubNews object
			for (int i = 0; i < resourceLists.size(); i++) {
				// Each element map becomes a News object through getInstance.
				News n = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(resourceLists.get(i));
				
				boolean isEmbeded = true;
				// Multimedia items are kept only when at least one mapped asset has the type name
				// "Embedded Video"; every other section keeps all items.
				if (content_source == NewsSectionType.RESOURCE_MULTIMEDIA) {
					isEmbeded = false;
					if (n.topicDigitalAssetMappingItems.size() != 0) {
							for (int j = 0; j < n.topicDigitalAssetMappingItems.size(); j++){
								if (n.topicDigitalAssetMappingItems.get(j).assetType.assetTypeName.equals("Embedded Video")){
									isEmbeded = true;
									break;
								}
							}
						}
				}
				
				if (isEmbeded) {
					newsArrayList.add(n);
				}
			}
			
			// One cache entry wraps the filtered list for whichever section is saved below.
			CacheEntry pubNewsListEntry = new CacheEntry();
			pubNewsListEntry.newsList = newsArrayList;
			
			// News, clinical and special report lists are saved even when empty, so an empty reply
			// replaces the earlier list, and the matching exists flag is set from the list size.
			if (content_source == NewsSectionType.RESOURCE_NEWS) {
				new ContentCache(getApplicationContext(), CacheKey.PUB_NEWS).savePubNewsList(pubNewsListEntry,NewsSectionType.RESOURCE_NEWS);
				if(newsArrayList.size() != 0){
					newsExists = true;
				}else{
					newsExists = false;
				}
				resourceLoadCount++;
			} else if (content_source == NewsSectionType.RESOURCE_CLINICAL) {
				new ContentCache(getApplicationContext(), CacheKey.PUB_CLINICAL).savePubNewsList(pubNewsListEntry,NewsSectionType.RESOURCE_CLINICAL);
				if(newsArrayList.size() != 0){
					clinicalExists = true;
				}else{
					clinicalExists = false;
				}
				resourceLoadCount++;
			}else if (content_source == NewsSectionType.RESOURCE_SPECIAL_REPORT) {
				new ContentCache(getApplicationContext(), CacheKey.PUB_SPECIAL_REPORT).savePubNewsList(pubNewsListEntry,NewsSectionType.RESOURCE_SPECIAL_REPORT);
				if(newsArrayList.size() != 0){
					specialReportExists = true;
				}else{
					specialReportExists = false;
				}
				resourceLoadCount++;
			} else if(content_source == NewsSectionType.RESOURCE_MULTIMEDIA){
				
				// Multimedia is saved only when non-empty, so after an empty reply the previously
				// cached list stays in place.
				if(newsArrayList.size() != 0){
					new ContentCache(getApplicationContext(), CacheKey.PUB_MULTIMEDIA).savePubNewsList(pubNewsListEntry, NewsSectionType.RESOURCE_MULTIMEDIA);
					multimediaExists = true;
				}else{
					multimediaExists = false;
				}
			} else {
				// Any other section is treated as brand. New items are put first, followed by the
				// cached items. Example: a first reply with 3 items saves 3, and a second with 2
				// items saves 5.
				try{
				
					ContentCache resourceRepository = new ContentCache(getApplicationContext(), CacheKey.BRAND_RESOURCE); // Brand
					
					CacheEntry pubNewsListEntry1 = resourceRepository.getPubNewsList(NewsSectionType.RESOURCE_BRAND);
					if(resourceLists.size() != 0){
						// Set from the raw list size, before any filtering, and never set back to
						// false here.
						brandResourceExists = true;
					}
					if(pubNewsListEntry1 == null){
						resourceRepository.savePubNewsList(pubNewsListEntry, NewsSectionType.RESOURCE_BRAND);
					}else{
						pubNewsListEntry.newsList.addAll(pubNewsListEntry1.newsList);
						resourceRepository.savePubNewsList(pubNewsListEntry, NewsSectionType.RESOURCE_BRAND);
					}
				}catch(Exception e){
				}
			}
		} catch (Exception e) {
		}

	}
	
	/**
	 * Adds boolean keys that the Mustache templates test, chooses the template from monographType,
	 * renders it, and resets retryCount. name, display_name and the lists manufacturers,
	 * distributors, marketers, pregnancy_category and packing_and_price must all be present, or a
	 * cast or size call throws. In the MONOGRAPH branch of onResult that exception is caught and
	 * shown as an error dialog.
	 */
	final void prepareMonograph(HashMap<String, Object> data) {
		// The name must be non-null; the flag is set only when the name differs from display_name.
		if (!((String) data.get("name")).equals((String) data.get("display_name"))) {
			data.put("show_name_and_display_name", true);
		}

		// Flags are added only when true, so an absent key hides the section; the compiler treats
		// empty strings as false as well.
		if (((ArrayList<HashMap<String, Object>>) data.get("manufacturers")).size() > 0) {
			data.put("manufacturers_has", true);
		}

		if (((ArrayList<HashMap<String, Object>>) data.get("distributors")).size() > 0) {
			data.put("distributors_has", true);
		}

		if (((ArrayList<HashMap<String, Object>>) data.get("marketers")).size() > 0) {
			data.put("marketers_has", true);
		}

		ArrayList<HashMap<String, Object>> pc = (ArrayList<HashMap<String, Object>>) data.get("pregnancy_category");

		if (pc.size() > 0) {
			data.put("pregnancy_category_has", true);

			// Each category entry gets five keys, with "a" for its own letter and "n" for the
			// rest. Example: code "c" gives codeC "a" and codeA, codeB, codeD and codeX "n". A
			// code other than a, b, c, d or x gets no keys, and the code must be non-null.
			for (HashMap<String, Object> cls : pc) {
				String c = (String) cls.get("code");

				if (c.equalsIgnoreCase("a")) {
					cls.put("codeA", "a");
					cls.put("codeB", "n");
					cls.put("codeC", "n");
					cls.put("codeD", "n");
					cls.put("codeX", "n");
				} else if (c.equalsIgnoreCase("b")) {
					cls.put("codeA", "n");
					cls.put("codeB", "a");
					cls.put("codeC", "n");
					cls.put("codeD", "n");
					cls.put("codeX", "n");
				} else if (c.equalsIgnoreCase("c")) {
					cls.put("codeA", "n");
					cls.put("codeB", "n");
					cls.put("codeC", "a");
					cls.put("codeD", "n");
					cls.put("codeX", "n");
				} else if (c.equalsIgnoreCase("d")) {
					cls.put("codeA", "n");
					cls.put("codeB", "n");
					cls.put("codeC", "n");
					cls.put("codeD", "a");
					cls.put("codeX", "n");
				} else if (c.equalsIgnoreCase("x")) {
					cls.put("codeA", "n");
					cls.put("codeB", "n");
					cls.put("codeC", "n");
					cls.put("codeD", "n");
					cls.put("codeX", "a");
				}
			}
		}

		if (((ArrayList<HashMap<String, Object>>) data.get("packing_and_price")).size() > 0) {
			data.put("packing_and_price_has", true);
		}

		// packshot is optional; only a non-empty list sets the flag.
		if ((ArrayList<String>) data.get("packshot") != null) {
			ArrayList<String> packshot = (ArrayList<String>) data.get("packshot");
			if (packshot.size() > 0) {
				data.put("packshot_has", true);
			}
		}

		if ((String) data.get("contents") != null) {
			String contents = (String) data.get("contents");
			// The "_d" flag marks text shorter than 200 characters, and a null field gets no flag.
			// Example: a 150-character value sets contents_d, while exactly 200 characters does
			// not. The same rule holds for every field below.
			if (contents.length() < 200) {
				data.put("contents_d", true);

			}
		}
		if ((String) data.get("indication") != null) {
			String indication = (String) data.get("indication");
			if (indication.length() < 200) {
				data.put("indication_d", true);

			}
		}
		if ((String) data.get("dosage") != null) {
			String dosage = (String) data.get("dosage");
			if (dosage.length() < 200) {
				data.put("dosage_d", true);

			}
		}

		if ((String) data.get("administration") != null) {
			String administration = (String) data.get("administration");
			if (administration.length() < 200) {
				data.put("administration_d", true);

			}
		}
		if ((String) data.get("contra_indication") != null) {
			String contra_indication = (String) data.get("contra_indication");
			if (contra_indication.length() < 200) {
				data.put("contra_indication_d", true);

			}
		}
		if ((String) data.get("warning") != null) {
			String warning = (String) data.get("warning");
			if (warning.length() < 200) {
				data.put("warning_d", true);

			}
		}
		if ((String) data.get("precaution") != null) {
			String precaution = (String) data.get("precaution");
			if (precaution.length() < 200) {
				data.put("precaution_d", true);

			}
		}
		if ((String) data.get("side_effect") != null) {
			String side_effect = (String) data.get("side_effect");
			if (side_effect.length() < 200) {
				data.put("side_effect_d", true);

			}
		}
		if ((String) data.get("adverse_reaction") != null) {
			String adverse_reaction = (String) data.get("adverse_reaction");
			if (adverse_reaction.length() < 200) {
				data.put("adverse_reaction_d", true);

			}
		}
		if ((String) data.get("drug_interaction") != null) {
			String drug_interaction = (String) data.get("drug_interaction");
			if (drug_interaction.length() < 200) {
				data.put("drug_interaction_d", true);

			}
		}

		if ((String) data.get("interaction") != null) {
			String interaction = (String) data.get("interaction");
			if (interaction.length() < 200) {
				data.put("interaction_d", true);

			}
		}
		if ((String) data.get("lab_inteference") != null) {
			String lab_inteference = (String) data.get("lab_inteference");
			if (lab_inteference.length() < 200) {
				data.put("lab_interference_d", true);

			}
		}
		if ((String) data.get("food_inteference") != null) {
			String food_inteference = (String) data.get("food_inteference");
			if (food_inteference.length() < 200) {
				data.put("food_inteference_d", true);

			}
		}
		if ((String) data.get("caution") != null) {
			String caution = (String) data.get("caution");
			if (caution.length() < 200) {
				data.put("caution_d", true);

			}
		}
		if ((String) data.get("storage") != null) {
			String storage = (String) data.get("storage");
			if (storage.length() < 200) {
				data.put("storage_d", true);

			}
		}
		if ((String) data.get("description") != null) {
			String description = (String) data.get("description");
			if (description.length() < 200) {
				data.put("description_d", true);

			}
		}
		if ((String) data.get("action") != null) {
			String action = (String) data.get("action");
			if (action.length() < 200) {
				data.put("action_d", true);

			}
		}
		if ((String) data.get("pharmacodynamics") != null) {
			String pharmacodynamics = (String) data.get("pharmacodynamics");
			if (pharmacodynamics.length() < 200) {
				data.put("pharmacodynamics_d", true);

			}
		}
		if ((String) data.get("pharmacokinetics") != null) {
			String pharmacokinetics = (String) data.get("pharmacokinetics");
			if (pharmacokinetics.length() < 200) {
				data.put("pharmacokinetics_d", true);
			}
		}
		// The class flag depends on the total length of all p_name values joined together.
		// Example: names of 120 and 90 characters give 210, so mimsclass_d is not set.
		// StringBuffer appends a null name as "null".
		ArrayList<HashMap<String, Object>> mimsclasses = (ArrayList<HashMap<String, Object>>) data.get("mimsclasses");
		if (mimsclasses != null) {
			if (mimsclasses.size() > 0) {

				data.put("mimsclass_has", true);
				StringBuffer mClass = new StringBuffer();
				for (HashMap<String, Object> cls : mimsclasses) {
					String p_name = (String) cls.get("p_name");
					mClass.append(p_name);
				}
				if (mClass.length() < 200) {
					data.put("mimsclass_d", true);
				}
			}
		}

		if ((String) data.get("atc_classification") != null) {
			String atc_classification = (String) data.get("atc_classification");
			if (atc_classification.length() < 200) {
				data.put("atc_classification_d", true);
			}
		}
		if ((String) data.get("poison_schedule") != null) {
			String poison_schedule = (String) data.get("poison_schedule");
			if (poison_schedule.length() < 200) {
				data.put("poison_schedule_d", true);
			}
		}
		if ((String) data.get("special_feature") != null) {
			String special_feature = (String) data.get("special_feature");
			if (special_feature.length() < 200) {
				data.put("special_feature_d", true);
			}
		}
		if ((String) data.get("food_interaction") != null) {
			String food_interaction = (String) data.get("food_interaction");
			if (food_interaction.length() < 200) {
				data.put("food_interaction_d", true);
			}
		}
		// With the fixed code "IN", B renders brief.mustache, F renders full.mustache, V renders
		// vidal-vi.mustache, G and GF render generic-in.mustache, and BAHASA renders
		// bahasa.mustache. Any other type renders nothing.
		if (monographType.equals("B")) {
			
			if ("IN".equals("CN")) {
				renderMonograph(data, "brief-zh.mustache");
			} else if ("IN".equals("VN")) {
				renderMonograph(data, "brief-vi.mustache");
			} else {
				renderMonograph(data, "brief.mustache");
			}

		} else if (monographType.equals("F")) {
			if ("IN".equals("CN")) {
				renderMonograph(data, "full-zh.mustache");
			} else {
				renderMonograph(data, "full.mustache");
			}
			
		} else if (monographType.equals("V")) {
			renderMonograph(data, "vidal-vi.mustache");

		} else if (monographType.equals("G") || monographType.equals("GF")) {
			if ("IN".equals("CN")) {
				if(data.get("as_basic").toString().equals("false")){
					renderMonograph(data, "generic-zh.mustache");
				}
				else {
					renderMonograph(data, "generic-zh-other.mustache");
				}
				
			} else if("IN".equals("VN")){
				renderMonograph(data, "generic-vi.mustache");
			}
			else{
				renderMonograph(data, "generic-in.mustache");	
			}
			
			
		}
		
		else if(monographType.equals("BAHASA")){
			
			
			
			renderMonograph(data, "bahasa.mustache");
			
		}
		// Reset after every prepare, including when no template matched the type.
		retryCount = 0;
	}
	/**
	 * A null returnData means the request produced no result. Otherwise RESPONSE_STRING and
	 * RESPONSE_STATUS are read and the switch picks the handling for serviceType. Both must be
	 * present for any case that compares the status.
	 */
	@Override
	public final void onResult(HashMap<String, String> returnData, ApiAction serviceType) {
		
		// A missing result shows the request error message and skips every case.
		if (returnData == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			dialogUtils.showMessageDialog(MonographInfoActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		}
		else{
		
		try 
        {
            final String responseString = returnData.get("RESPONSE_STRING");
            
            final String responseStatus = returnData.get("RESPONSE_STATUS");
            serviceType.toString();

            // responseStatus:=200 if result is valid, 403 forbidden, 500 internal server error, 404 error
            switch (serviceType) {
			// Every resource-list case stores the body only on status 200; other statuses are
			// dropped without a message.
			case GET_BRAND_RESOURCE_LIST:{
	            if (responseStatus.equals("200")) {
					if (responseStatus.equals("200")) {
						try {
							storeResourceList(NewsSectionType.RESOURCE_BRAND,responseString);
						} catch (Exception e) {
						}

					} else {
						ErrorDialogs.showHttpErrorDialog(MonographInfoActivity.this, responseStatus, ErrorType.CONTENT);
					}
				}
				break;
			}
			case GET_PUB_RESOURCE_LIST_FOR_NEWS:{
				if (responseStatus.equals("200")) {
					try {
						storeResourceList(NewsSectionType.RESOURCE_NEWS,responseString);
					} catch (Exception e) {
					}

				} 
				break;
			}
			case GET_PUB_RESOURCE_LIST_FOR_MULTIMEDIA:{
				if (responseStatus.equals("200")) {
					try {
						storeResourceList(NewsSectionType.RESOURCE_MULTIMEDIA,responseString);
					} catch (Exception e) {
					}

				} 
				break;
			}
			case GET_PUB_RESOURCE_LIST_FOR_CLINICAL:{
	            if (responseStatus.equals("200")) {
					try {
						storeResourceList(NewsSectionType.RESOURCE_CLINICAL,responseString);
					} catch (Exception e) {
					}
	
				}
	            // The clinical case closes the dialog whatever its status was.
	            if (progressDialog != null) {
	    			progressDialog.dismiss();
	    		}
				break;
			}
			case GET_PUB_RESOURCE_LIST_FOR_SPECIAL_REPORT:{
				if (responseStatus.equals("200")) {
					try {
						storeResourceList(NewsSectionType.RESOURCE_SPECIAL_REPORT,responseString);
					} catch (Exception e) {
					}

				}
				break;
			}
			case GET_DISEASE_RESOURCE:{
				// The body must be a JSON object with a diseaseResources array. The flag is set
				// when that array is non-empty, and the raw JSON is cached as is. If the key is
				// missing, the exception is swallowed and nothing is saved.
				if (responseStatus.equals("200")) {
					try {
						
						ObjectMapper obj = new ObjectMapper();// creating object of object
						@SuppressWarnings("unchecked")
						HashMap<String, ArrayList<Object>> map = obj.readValue(responseString, HashMap.class);
						if (map.get("diseaseResources").size() != 0) {
							diseaseResourceExists = true;
						}
						ContentCache pubNepsRepository = new ContentCache(getApplicationContext(), CacheKey.DISEASE_RESOURCE);
						pubNepsRepository.saveDiseaseResourceJson(responseString);
					} catch (Exception e) {
					}

				}
				break;
			}
			case MONOGRAPH:
	    	{
	            // Runs on the UI thread because renderMonograph touches the WebView and the error
	            // dialogs need a window.
	            runOnUiThread(new Runnable() {
	                @Override
	                public void run() {

	                    if (responseStatus.equalsIgnoreCase("200")) //valid session response
	                    {
	                        try {
	                        	HashMap<String,Object> map = new HashMap<String,Object>();
	                        	ObjectMapper obj = new ObjectMapper();//creating object of object mapper
	                        	// Jackson turns the body into nested HashMaps and lists, which
	                        	// matches the casts used in prepareMonograph.
	                        	map = obj.readValue(responseString,
	                        			HashMap.class);
	                        	
	                        	prepareMonograph(map);
	                        }
	                        catch (Exception e)
	                        {
	                            e.printStackTrace();
	                            // A parse or preparation failure is reported as a content error.
	                            ErrorDialogs.showHttpErrorDialog(MonographInfoActivity.this,responseStatus,ErrorType.CONTENT);
								progressDialog.dismiss();
	                        }
	                    }
	                    else if (responseStatus.equalsIgnoreCase("401")) //session timeout
	                    {
	                    	// On an expired session, the activity logs in again with the stored
	                    	// email and password, and the LOGIN case then repeats the fetch.
	                    	HashMap<String, String> user = userSession.getUserPrefsMap();
							email = user.get("email");
							password = user.get("password");
							user.get("profession");
							user.get("specialty");

							// Starting login task
							loginTask = new LoginTask(MonographInfoActivity.this);
							loginTask.execute(email,password);

	                    }
	                    else if (responseStatus.equalsIgnoreCase("500")) //internal server error
	                    {
	                    	// A 500 reply is retried with the stored profile. Example: five 500
	                    	// replies in a row each trigger a new fetch (counts 1 to 5), and the
	                    	// sixth reaches 6, shows the error page and resets the count to 0.
	                    	retryCount++;
	                    	if(retryCount <=5 )
	                    	{
		                    	userSession = new SessionPreferences(	getApplicationContext());
		                    	// get user data from session
		            			UserCredentials user = userSession.getUserProfile();
		            			if (monographPName != null && pName != null && monographType != null) {
		            				monographFetchTask = new MonographTask(MonographInfoActivity.this);
		            				monographFetchTask.execute(monographPName, monographType, pName, user.email, user.token, user.version);
		                        }
	                    	}
	                    	else
	                    	{
	                    	    // The error page map holds only the description.
	                    	    Map<String, Object> section = new HashMap<String, Object>();
	                            section.put("description", getString(R.string.drugs_monograph_unable_to_display_desc));
	                            renderMonograph(section, "error.mustache");
	                    		retryCount = 0 ;
	                    	}
	                        
	                    }
	                    else
	                    {
	                    	// Any other status shows both an HTTP error dialog and the error page.
	                    	ErrorDialogs.showHttpErrorDialog(MonographInfoActivity.this,responseStatus,ErrorType.CONTENT);
                            Map<String, Object> section = new HashMap<String, Object>();
                            section.put("description", getString(R.string.drugs_monograph_unable_to_display_desc));
                            renderMonograph(section, "error.mustache");
	                    }
	                }
	            });

	            break;
	    	}
			case LOGIN: {
				// Both 200 and 404 carry a JSON body whose nested response object holds a value
				// field. INVALID_CREDENTIAL and USER_NOT_FOUND only close the dialog, and any
				// other value is used as the token.
				if (responseStatus.equalsIgnoreCase("200") || responseStatus.equalsIgnoreCase("404")) // valid
																										// response
				{
					try {

						JSONObject responseObj = new JSONObject(responseString);
						JSONObject jsObject = responseObj.getJSONObject("MIMSCONSULT_RESPONSE");
						String responseBody = jsObject.getString("value");

						if (responseBody.equalsIgnoreCase("INVALID_CREDENTIAL")) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} else if (responseBody.equalsIgnoreCase("USER_NOT_FOUND")) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						} else {
							// The token is saved along with profession and specialty, each set to
							// "N/A" when missing, and the stored profile version is kept.
							token = responseBody;

							// Saving email, password from user session prefs
							HashMap<String, String> prefsData = userSession.getUserPrefsMap();
							String profession = prefsData.get("profession");
							String fields = prefsData.get("specialty");
							String profession1 = null, fields1 = null;

							if (profession == null) {
								profession1 = "N/A";
							} else {
								profession1 = profession;
							}

							if (fields == null) {
								fields1 = "N/A";
							} else {
								fields1 = fields;
							}
							UserCredentials userObtained = userSession.getUserProfile();
							userSession.saveLoginWithVersion(email, password, profession1, fields1, token, userObtained.version);

							// on successful login -- fetching monograph content
							if (monographPName != null && pName != null && monographType != null) {
								monographFetchTask = new MonographTask(MonographInfoActivity.this);
								// The fetch uses the new token and the saved version, not the
								// preferences map read at start.
								monographFetchTask.execute(monographPName, monographType, pName, email, token, userObtained.version);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();

						ErrorDialogs.showHttpErrorDialog(MonographInfoActivity.this, responseStatus, ErrorType.LOGIN);

						progressDialog.dismiss();
					}

				} else {

					// Any other login status shows the login error dialog.
					ErrorDialogs.showHttpErrorDialog(MonographInfoActivity.this, responseStatus, ErrorType.LOGIN);

					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}

				break;
			}
			default:
				break;
			}

        	// Runs after every case that finishes without throwing, so the dialog closes even when
        	// the LOGIN or 500 branch has just started another fetch.
        	if (progressDialog != null) {
            progressDialog.dismiss();
        	}
        }
        catch (Exception e)
        {
        	// Unexpected failures in handling a response are only printed.
        	e.printStackTrace();
        }
        }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog whenever the activity pauses, including a dialog left up because no
		// fetch or render completed.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
