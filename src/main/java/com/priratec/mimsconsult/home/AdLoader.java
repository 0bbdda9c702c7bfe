/*
 * Builds and requests a Google Ad Manager banner (PublisherAdView) sized to the screen. It picks
 * an ad unit and targeting keys from the class of the Context the loader was created with,
 * attaches the banner to the activity's ads_layout, and pads the content container so it clears
 * the banner. buildAdBundle supplies base targeting data (country, version, user profile),
 * loadBannerAd adds per-screen keys, and the bundle goes to the request as AdMob network extras.
 * Screen matching and the ads_layout lookup only work when the stored Context is the activity
 * itself. checkThaiRestriction is a separate gate that, when its condition holds, shows a
 * restriction dialog and switches to DisplayRestrictionActivity.
 */
package com.priratec.mimsconsult.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.priratec.mimsconsult.CalculatorActivity;
import com.priratec.mimsconsult.CalculatorsMainLayout;
import com.priratec.mimsconsult.CompanyInformationActivity;
import com.priratec.mimsconsult.DiseaseFocusArticlesActivity;
import com.priratec.mimsconsult.DiseaseFocusDetailActivity;
import com.priratec.mimsconsult.DiseaseFocusListActivity;
import com.priratec.mimsconsult.DiseasePortalNewActivity;
import com.priratec.mimsconsult.DiseaseResourceListBySpecialtyActivity;
import com.priratec.mimsconsult.DisplayRestrictionActivity;
import com.priratec.mimsconsult.DrugSearchActivity;
import com.priratec.mimsconsult.EventListActivity;
import com.priratec.mimsconsult.EventPageActivity;
import com.priratec.mimsconsult.MainActivity;
import com.priratec.mimsconsult.MonographActivity;
import com.priratec.mimsconsult.MultimediaArticlesActivity;
import com.priratec.mimsconsult.MultimediaDetailActivity;
import com.priratec.mimsconsult.MultimediaListActivity;
import com.priratec.mimsconsult.PubConferenceDetailActivity;
import com.priratec.mimsconsult.PubConferenceListActivity;
import com.priratec.mimsconsult.PubConferenceSubListActivity;
import com.priratec.mimsconsult.PubIndustryHighlightDetailActivity;
import com.priratec.mimsconsult.PubIndustryHighlightListActivity;
import com.priratec.mimsconsult.SpecialtyActivity;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class AdLoader {

	/**
	 * Replaced with a fresh view on every loadBannerAd call, so callers reading it get the most
	 * recent banner.
	 */
	public PublisherAdView adView;

	/**
	 * Used both as a plain Context and, in loadBannerAd and checkThaiRestriction, cast to
	 * Activity; its runtime class name selects the ad unit.
	 */
	Context context;

	SessionPreferences userPrefs;

	public AdLoader(Context applicationContext) {
		context = applicationContext;
		userPrefs = new SessionPreferences(applicationContext);
	}

	/**
	 * When the condition holds and the stored profession, lower-cased, is exactly
	 * "patient/other*", it shows an OK dialog rendering a bundled HTML asset, finishes the current
	 * activity and starts DisplayRestrictionActivity. The profession is read through a fresh
	 * SessionPreferences on the application context, which replaces userPrefs.
	 */
	public final void checkThaiRestriction() {

		if ("IN".equals("TH")) {

			userPrefs = new SessionPreferences(context.getApplicationContext());
			HashMap<String, String> userDetails = userPrefs.getUserPrefsMap();

			if (userDetails.get("profession") != null && userDetails.get("profession").toString().toLowerCase().equals("patient/other*")) {
				AlertDialog.Builder alert = new AlertDialog.Builder(context);

				LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = li.inflate(R.layout.webview, null);

				WebView wv = (WebView) v.findViewById(R.id.webpage);
				wv.setVisibility(View.VISIBLE);
				wv.loadUrl("file:///android_asset/thai_restriction_page.html");

				alert.setView(v);
				alert.setTitle("Message");
				alert.setIcon(R.drawable.warn);
				alert.setNegativeButton(context.getString(R.string.str_ok), new AdLoaderClickListener(this));

				// After the dialog is shown, the current activity is finished and the restriction
				// screen is started; the finish call casts context to Activity.
				alert.show();

				((Activity) context).finish();
				Intent intent = new Intent(context.getApplicationContext(), DisplayRestrictionActivity.class);
				context.startActivity(intent);
			}

		}
	}

	/**
	 * Params are positional and mean different things per screen; for example, MonographActivity
	 * needs params[0] as the brand and params[1] as a ";"-separated class list. Detail screens
	 * read up to params[3], and a branch that indexes past the supplied values throws
	 * ArrayIndexOutOfBoundsException. The listener is attached to the new ad view and receives its
	 * load events.
	 */
	public final void loadBannerAd(final View container, final AdListener listener, final String... params) {
		// Determine the screen width (less decorations) to use for the ad
		// width.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = context.getResources().getDisplayMetrics().density;
		int heightPx = outMetrics.heightPixels;
		float widthPx = outMetrics.widthPixels;
		AdSize legacyAdSize = widthPx / density < 728 ? AdSize.BANNER : AdSize.LEADERBOARD;

		adView = new PublisherAdView(context);
		// Width in dp decides the size: a 1080 px wide screen at density 3.0 is 360 dp, below 728,
		// so it gets a 320x50 BANNER; 2048 px at density 2.0 is 1024 dp, so it gets a 728x90
		// LEADERBOARD.
		adView.setAdSizes(widthPx / density < 728 ? AdSize.BANNER : AdSize.LEADERBOARD);

		// Starts from the app and profile keys; each branch below only adds screen-specific keys.
		Bundle data = buildAdBundle();

		String adUnit = "";
		// Matching uses the runtime class of context, so only an Activity context can hit a named
		// screen; anything else, including an application context, falls to the final else and
		// gets "CIMS_Mobile_Ads_Adhoc".
		String activityName = context.getClass().getName();
		if (MainActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_FP_Mobile_Ads";
		} else if (DrugSearchActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_SERP";
			// Only the presence of params is checked here; when any are passed, at least two are
			// required because params[1] is read.
			if (params.length != 0) {
				data.putString("query", params[0]);
				data.putString("results", params[1]);
			}
		} else if (MonographActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Drugs";
			data.putString("apps_section", "brc");
			data.putString("brand", params[0]);
			// A ";"-separated string becomes a list-valued key: "Cardiology;Oncology" gives
			// ["Cardiology", "Oncology"], and an empty string yields a one-element list holding
			// "".
			data.putStringArrayList("mimsclass", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
		} else if (CompanyInformationActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Drugs";
			data.putString("apps_section", "cpi");
			data.putString("company", params[0]);
		} else if (SpecialtyActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Disease";
			data.putString("apps_section", "specialty_listing");
		} else if (DiseaseResourceListBySpecialtyActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Disease";
			data.putString("apps_section", "disease_listing");
			data.putString("channel", params[0]);
		} else if (DiseaseFocusListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Disease";
			data.putString("apps_section", "supplement");
		} else if (DiseaseFocusArticlesActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Disease";
			data.putString("apps_section", "supplement");
			data.putString("adskey", params[0]);
		} else if (DiseaseFocusDetailActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("apps_section", "supplement");
			data.putString("adskey", params[0]);
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
		} else if (GeneralNewsSearchActivity.class.getName().equals(activityName) || ClinicalNewsSearchActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_News_Search_Mobile_Ads";
		} else if (PubIndustryHighlightListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "specialreports");
		} else if (PubIndustryHighlightDetailActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("apps_section", "specialreports");
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (PubConferenceListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "conferences");
		} else if (PubConferenceSubListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "conferences");

			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (PubConferenceDetailActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("apps_section", "conferences");
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (ClinicalNewsListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "clinicalnews");
			// Channel labels become slugs: "Latest News" turns into "latest-news" and "Most Read"
			// into "most-read"; any other text passes through unchanged.
			data.putString("channel", params[0].replace("Latest News", "latest-news").replace("Most Read", "most-read"));
		} else if (ClinicalNewsDetailActivity.class.getName().equals(activityName) 
				||(SuperHighlightDetailActivity.class.getName().equals(activityName) && params[3].equals("clinical-news"))
				||(ClinicalNewsSearchDetailActivity.class.getName().equals(activityName) && params[3].equals("clinical-news"))) {
			// SuperHighlightDetailActivity and ClinicalNewsSearchDetailActivity qualify only when
			// params[3] is "clinical-news", and the && means params[3] is read only once the class
			// matches. A SuperHighlightDetailActivity with neither "clinical-news" nor
			// "general-news" falls through to the default ad unit.
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("apps_section", "clinicalnews");
			data.putString("channel", params[0].replace("Latest News", "latest-news").replace("Most Read", "most-read"));
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (GeneralNewsListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_GN_Mobile_Ads";
			data.putString("channel", params[0].replace("Latest News", "latest-news").replace("Most Read", "most-read"));
		} else if (GeneralNewsDetailActivity.class.getName().equals(activityName) 
				|| (SuperHighlightDetailActivity.class.getName().equals(activityName) && params[3].equals("general-news"))
				||(GeneralNewsSearchDetailActivity.class.getName().equals(activityName) && params[3].equals("general-news"))) {
			// Same targeting as the clinical detail branch, but no apps_section key is set.
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("channel", params[0].replace("Latest News", "latest-news").replace("Most Read", "most-read"));
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (MultimediaListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "multimedia");
		} else if (MultimediaArticlesActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads";
			data.putString("apps_section", "multimedia");
			data.putString("adskey", params[0]);
		} else if (MultimediaDetailActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Targeted";
			data.putString("apps_section", "multimedia");
			data.putStringArrayList("topicchannel", new ArrayList<String>(Arrays.asList(params[1].split(";"))));
			data.putString("adskey", params[2]);
		} else if (CalculatorsMainLayout.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Adhoc";
			data.putString("apps_section", "calculators");
		} else if (CalculatorActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Adhoc";
			data.putString("apps_section", "calculators");
			data.putString("adstitle", params[0]);
		} else if (EventListActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Adhoc";
			data.putString("apps_section", "events");
		} else if (EventPageActivity.class.getName().equals(activityName)) {
			adUnit = "CIMS_Mobile_Ads_Adhoc";
			data.putString("apps_section", "events");
			data.putString("adstitle", params[0]);
		} else if (DiseasePortalNewActivity.class.getName().equals(activityName)) {
			// channel and drc are set for both placements; params[0] equal to "RHS" selects the
			// brand ad unit and also requires params[3] for adskey.
			data.putString("apps_section", "drc");
			data.putString("channel", params[1]);
			data.putString("drc", params[2]);
			if (params[0].equals("RHS")) {
				adUnit = "MIMS_COM_Brand_Mobile";
				data.putString("adskey", params[3]);
			} else {
				adUnit = "CIMS_Mobile_Ads_Disease";
			}

		} else {
			// Default for any screen not listed above.
			adUnit = "CIMS_Mobile_Ads_Adhoc";
		}

		// Every unit, the default included, gets the same network prefix, and the id must be set
		// before loadAd is called.
		adUnit = "/YOUR_DFP_NETWORK_CODE/" + adUnit;
		adView.setAdUnitId(adUnit);
		adView.setAdListener(listener);

		try {
			// Clearing ads_layout first means repeated calls leave only the new banner in it; the
			// slot is left GONE here. If context is not an Activity or has no ads_layout, the
			// exception is printed and the ad still loads, unattached.
			RelativeLayout rl = (RelativeLayout) ((Activity) context).findViewById(R.id.ads_layout);
			rl.setVisibility(View.GONE);
			rl.removeAllViews();
			rl.addView(adView);
		} catch (Exception e) {
			e.printStackTrace();
		}

		StringBuilder logMsg = new StringBuilder();
		logMsg.append(" ");
		for (String key : data.keySet()) {
			logMsg.append(key).append(" => ").append(data.get(key)).append(";");
		}

		// The bundle travels as AdMob network extras, which is how the targeting keys reach the ad
		// request.
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addNetworkExtras(new AdMobExtras(data)).build();
		adView.loadAd(adRequest);

		float scale = context.getResources().getDisplayMetrics().density;
		// Each branch sets the container's bottom margin to the banner height chosen above: 50 dp
		// for BANNER or 90 dp for LEADERBOARD, rounded to pixels. For example, 50 dp at density
		// 3.0 gives (int) 150.5 = 150 px. Left, top and right margins are reset to 0.
		if (container.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) container.getLayoutParams();
			int dps = widthPx / density < 728 ? 50 : 90;
			int pixels = (int) (dps * scale + 0.5f);
			parms.setMargins(0, 0, 0, pixels);
			container.setLayoutParams(parms);
		} else if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) container.getLayoutParams();
			int dps = widthPx / density < 728 ? 50 : 90;
			int pixels = (int) (dps * scale + 0.5f);
			parms.setMargins(0, 0, 0, pixels);
			container.setLayoutParams(parms);

		} else if (container.getLayoutParams() instanceof android.support.design.widget.CoordinatorLayout.LayoutParams) {
			android.support.design.widget.CoordinatorLayout.LayoutParams parms = (android.support.design.widget.CoordinatorLayout.LayoutParams) container.getLayoutParams();
			int dps = widthPx / density < 728 ? 50 : 90;
			int pixels = (int) (dps * scale + 0.5f);
			parms.setMargins(0, 0, 0, pixels);
			container.setLayoutParams(parms);
		} else {
			// Any layout params type not matched above is cast to FrameLayout.LayoutParams, so a
			// container under another parent type throws ClassCastException here, outside the
			// earlier try.
			FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) container.getLayoutParams();
			int dps = widthPx / density < 728 ? 50 : 90;
			int pixels = (int) (dps * scale + 0.5f);
			parms.setMargins(0, 0, 0, pixels);
			container.setLayoutParams(parms);
		}

	}

	/**
	 * Puts the fixed keys apps_ctry "India" and apps_version, and adds specialty and profession
	 * only when they are non-blank. It always puts sso and sso_ctry, even when the profile values
	 * are null. The profile is read through a new SessionPreferences on each call, so it reflects
	 * what is stored at that moment.
	 */
	public final Bundle buildAdBundle() {
		Bundle data = new Bundle();

		data.putString("apps_ctry", "India");
		data.putString("apps_version", "1.8.0.10");

		UserCredentials userProfile = new SessionPreferences(context).getUserProfile();
		if (userProfile.specialty != null && !userProfile.specialty.trim().equals(""))
			data.putString("specialty", userProfile.specialty);

		if (userProfile.profession != null && !userProfile.profession.trim().equals(""))
			data.putString("profession", userProfile.profession);

		data.putString("sso", userProfile.claimedIdentifier);
		data.putString("sso_ctry", userProfile.ssoCountry);

		return data;
	}
}
