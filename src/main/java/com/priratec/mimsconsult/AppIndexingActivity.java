/*
 * Routes an incoming deep-link URI to the screen it names. onCreate takes the URI from the intent
 * data, or, when returning from login, from the "uri_appIndex" extra. Users with no stored email
 * are sent to LoginActivity with the URI attached instead. Otherwise a chain of substring tests
 * picks one handler, which cuts the URI into "/" segments and query parameters and starts the
 * matching activity. Drug-info and disease links first run a service task with the session's email
 * and token, and only that task's callback starts the screen. In the logged-in branch the activity
 * finishes itself as soon as dispatch returns.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.home.ClinicalNews_AppIndexActivity;
import com.priratec.mimsconsult.home.GeneralNews_AppIndexActivity;
import com.priratec.mimsconsult.home.HomeState;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DiseaseResourceFetcher;
import com.priratec.mimsconsult.services.MonographTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.ServiceConstants;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;

public class AppIndexingActivity extends AbstractActivity {
	/**
	 * Loaded from SessionPreferences in onCreate before any handler runs; the handlers read its
	 * email, token, version and pubVersion for their service calls.
	 */
	private UserCredentials session;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		Intent intent;
		session = new SessionPreferences(getApplicationContext())
				.getUserProfile();
		Intent appIndexIntent = getIntent();
		String appIndexingkey = null;
		if (appIndexIntent.getData() != null)
			appIndexingkey = appIndexIntent.getData().toString();
		// A null email means no logged-in user, so LoginActivity gets the flag and the raw URI,
		// and this activity is not finished on this path.
		if (session.email == null) {
			intent = new Intent(getApplicationContext(), LoginActivity.class);
			intent.putExtra("isFromAppIndex", true);
			intent.putExtra("uri_appIndex", appIndexingkey);
			startActivity(intent);
		} else {
			// Without intent data, the URI is taken from the extra only when the caller extra is
			// exactly "LoginActivity"; any other launch with no URI just finishes.
			if (appIndexingkey == null) {
				String uri = getIntent().getStringExtra("uri_appIndex");
				String caller = getIntent().getStringExtra("caller");
				if (caller != null && caller.equals("LoginActivity"))
					appIndexingkey = getIntent().getStringExtra("uri_appIndex");
				if (appIndexingkey == null) {
					finish();
					return;
				}
			}

			// The order of tests decides the handler. A clinical topic link carrying "conference="
			// skips the first clinical test and is checked against the general-news topic test
			// before the second clinical test catches it. A URI matching no test falls through to
			// finish without opening anything.
			if (appIndexingkey.toLowerCase().contains("drug/search"))
				handleSearchUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains("drug/info"))
				handleDrugInfoUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains("disease/"))
				handleDiseaseUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains(
					"specialty.priratec.com/topic/")
					&& !appIndexingkey.contains("conference="))
				handleClinicalNewsUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains(
					"today.priratec.com/topic/"))
				handleGeneralNewsUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains(
					"specialty.priratec.com/topic/"))
				handleClinicalNewsUri(appIndexingkey);
			else if (appIndexingkey.toLowerCase().contains(
					"specialty.priratec.com/channel/")
					&& appIndexingkey.contains("conference")) {
				String uri = (appIndexingkey.indexOf("?") == -1) ? appIndexingkey
						: appIndexingkey.substring(0,
								appIndexingkey.indexOf("?"));
				String[] channelName = uri.split("/");
				intent = new Intent().setClass(this,
						PubConferenceListActivity.class);
				intent.putExtra("caller", "AppIndexing");
				intent.putExtra("uri", appIndexingkey);
				startActivity(intent);
			}
			// Runs for every logged-in outcome, whether or not a handler matched.
			finish();
		}

	}

	/**
	 * q may be any parameter of the query; its value is URL-decoded, so "para%20cetamol" or
	 * "para+cetamol" becomes "para cetamol".
	 */
	private void handleSearchUri(String appIndexingkey) {
		String key = "";
		// Trace: for ".../drug/search?q=para%20cetamol&lang=en", params is
		// "q=para%20cetamol&lang=en", the first pair gives key "para%20cetamol", and decoding
		// gives "para cetamol". With no "?" params is empty, no pair matches, and an empty name is
		// sent.
		int queryStart = appIndexingkey.indexOf("?");
		String params = queryStart >= 0 ? appIndexingkey.substring(queryStart + 1) : "";
		String[] keyArray = params.split("&");
		for (int i = 0; i < keyArray.length; i++) {
			// The limit of 2 keeps any further "=" inside the value.
			String[] splitString = (keyArray[i].split("=", 2));

			if (splitString[0].equals("q")) {
				key = splitString[1];
				break;
			}
		}
		try {
			key = URLDecoder.decode(key, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getApplicationContext(),
				DrugSearchAppIndexingActivity.class);
		intent.putExtra("caller", "AppIndexing");
		intent.putExtra("name", key);
		intent.putExtra("uri", appIndexingkey);
		startActivity(intent);
	}

	private void handleDrugInfoUri(final String appIndexingkey) {
		// uri is the link without its query; params is whatever follows "uri?", or the whole link
		// when there is no query.
		String uri = (appIndexingkey.indexOf("?") == -1) ? appIndexingkey
				: appIndexingkey.substring(0, appIndexingkey.indexOf("?"));
		String params = appIndexingkey.replace(uri + "?", "");
		String[] keyArray = params.split("&");
		String type;
		final String drugName;
		String indexUri;
		// Turning "/?" into "?" stops a slash before the query from adding an extra segment to the
		// count below.
		if (appIndexingkey.contains("/?"))
			indexUri = appIndexingkey.replace("/?", "?");
		else
			indexUri = appIndexingkey;
		if ((indexUri.split("/").length == 7)
				|| (indexUri.split("/").length == 8 && indexUri.contains("?") && !indexUri
						.contains("selectedTab"))) {
			drugName = uri.split("/")[6];
			type = "";
			// The first type or mtype parameter ends the scan, known value or not
			for (int i = 0; i < keyArray.length; i++) {
				// The split has no limit. type=full gives F, brief gives B, vidal gives V and
				// mtype=generic gives G; anything else leaves type empty, which is sent as "B".
				String[] splitString = (keyArray[i].split("="));

				if (splitString[0].equals("type")) {
					if (splitString[1].equals("full")) {
						type = "F";
						break;
					} else if (splitString[1].equals("brief")) {
						type = "B";
						break;
					} else if (splitString[1].equals("vidal")) {
						type = "V";
						break;
					}
					break;
				} else if (splitString[0].equals("mtype")) {
					if (splitString[1].equals("generic")) {
						type = "G";
						break;
					}
					break;
				}
			}
			final String searchUri=indexUri;
			final String typeCode = type;
			// The callback opens MonographActivity only when RESPONSE_STATUS equals "200",
			// ignoring case. A missing status throws inside the try, and then nothing opens.
			final MonographTask monographDetailsFetcher = new MonographTask(
					new ServiceCallback() {

						@Override
						public Context getApplicationContext() {

							return AppIndexingActivity.this;
						}

						@Override
						public void onResult(HashMap<String, String> parsedData,
								ApiAction action) {

							try {
								if (parsedData.get("RESPONSE_STATUS")
										.equalsIgnoreCase("200")) {

									Intent searchIntent = new Intent(
											getApplicationContext(),
											MonographActivity.class);
									// Only "%20" becomes a space, so "para%20cetamol" shows as
									// "para cetamol" while other escapes stay as they are.
									searchIntent.putExtra(
											"monograph.p_name",
											drugName.replace("%20", " "));

									searchIntent
											.putExtra(
													"type",
													typeCode.equals("") ? "B"
															: typeCode);

									searchIntent.putExtra("drug.p_name",
											drugName.replace("%20", " "));
									searchIntent.putExtra("drug.display_name",
											drugName.replace("%20", " "));
									searchIntent.putExtra("caller", "AppIndexing");
									searchIntent.putExtra("uri", searchUri);
									searchIntent
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(searchIntent);

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
			// Argument order is name, type code, display name, email, token, API version.
			monographDetailsFetcher
					.execute(
							drugName.replace("%20", " "),
							type.equals("") ? "B" : type,
							drugName.replace("%20", " "),
							session.email,
							session.token,
							session.version);

		} else if (indexUri.split("/").length == 8) {

			// Before a section is opened, the monograph cache's detail-dialog flag is set to true.
			new ContentCache(getApplicationContext(), CacheKey.MONOGRAPH_KEY)
					.saveMonographDetailDialogFlag(true);

			// The eighth path segment names the monograph section to open
			String[] urlSegs = uri.split("/");
			// For ".../info/aspirin/dosage" the segments give drug "aspirin" and section "dosage".
			drugName = urlSegs[6];
			String drugSection = urlSegs[7];
			Intent monographIntent = new Intent(getApplicationContext(),
					MonographActivity.class);
			monographIntent.putExtra("monograph.p_name", drugName);
			monographIntent.putExtra("type", "B");
			monographIntent.putExtra("drug.p_name", drugName);
			monographIntent.putExtra("drug.display_name", drugName);
			monographIntent.putExtra("caller", "AppIndexing_MonographSection");
			monographIntent.putExtra("uri", indexUri);
			// The section travels through the static HomeState.lastMessage, not the intent; an
			// unlisted section name leaves whatever value that field already held.
			if (drugSection.equals("indications"))
				HomeState.lastMessage = "indication";
			else if (drugSection.equals("dosage"))
				HomeState.lastMessage = "dosage";
			else if (drugSection.equals("special-precautions"))
				HomeState.lastMessage = "special_precaution";
			else if (drugSection.equals("side-effects"))
				HomeState.lastMessage = "side_effect";
			else if (drugSection.equals("drug-interactions"))
				HomeState.lastMessage = "drug_interaction";
			else if (drugSection.equals("mechanism-of-action"))
				HomeState.lastMessage = "action";
			else if (drugSection.equals("presentation-and-storage"))
				HomeState.lastMessage = "presentation-and-storage";
			else if (drugSection.equals("patient-counselling"))
				HomeState.lastMessage = "patient_counselling_information";

			monographIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(monographIntent);

		}

	}

	private void handleDiseaseUri(final String appIndexingkey) {
		String safeUrl = "";
		String status = "";
		String country = "";
		if (!appIndexingkey.contains("country")) {
			String[] urlSegs = appIndexingkey.split("/");

			try {
				safeUrl = URLDecoder.decode(urlSegs[4], "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			status = urlSegs[5];
		} else {
			String url = appIndexingkey.substring(0,
					appIndexingkey.indexOf("?"));

			String params = appIndexingkey.replace(url + "?", "");
			String[] urlSegs = url.split("/");

			try {
				safeUrl = URLDecoder.decode(urlSegs[4], "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			String[] keyArray = params.split("&");
			for (int i = 0; i < keyArray.length; i++) {
				String[] splitString = (keyArray[i].split("="));

				if (splitString[0].equals("channel")) {
					status = splitString[1];
				} else if (splitString[0].equals("country")) {
					country = splitString[1];
				}
			}
		}
		final String safeUrlTemp = safeUrl;
		final String countryTemp = country;
		final String statusTemp = status;
		DiseaseResourceFetcher fetcher = new DiseaseResourceFetcher(
				new ServiceCallback() {

					@Override
					public Context getApplicationContext() {

						return AppIndexingActivity.this;
					}

					@Override
					public void onResult(HashMap<String, String> parsedData,
							ApiAction action) {
						String responseString = parsedData
								.get("RESPONSE_STRING");
						String responseCode = parsedData
								.get("RESPONSE_STATUS");
						try {
							ObjectMapper mapper = new ObjectMapper();
							// RESPONSE_STRING is read as a JSON array of objects, and each becomes
							// a Specialty until one's safeUrl equals the link's. With no match the
							// last entry is passed on, and an empty array passes null.
							ArrayList<HashMap> diseasePortalListMap = mapper
									.readValue(responseString, ArrayList.class);
							Specialty diseasePortal = null;
							for (int i = 0; i < diseasePortalListMap.size(); i++) {
								diseasePortal = new Specialty()
										.fromMap(diseasePortalListMap.get(i));
								if (diseasePortal.safeUrl.equals(safeUrlTemp)) {
									break;
								}
							}
							// The portal screen opens only when the country is "india" or the
							// channel is empty; in every other case the response is dropped.
							if (!countryTemp
									.equals("India".toLowerCase(Locale.ROOT))
									&& !statusTemp.equals("")) {
							} else {
								Intent diseaseIntent = new Intent(
										getApplicationContext(),
										DiseasePortalNewActivity.class);
								diseaseIntent.putExtra("disease_resource",
										diseasePortal);
								diseaseIntent.putExtra("caller", "AppIndexing");
								diseaseIntent.putExtra("specialty_safe_url",
										statusTemp);
								startActivity(diseaseIntent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, ApiAction.GET_DISEASE_RESOURCE,
				ServiceConstants.SERVICE_CONTEXT);
		// Sends the session's pub version plus the channel from the link.
		fetcher.execute(session.email, session.token, session.pubVersion, status);

	}

	private void handleClinicalNewsUri(String appIndexingkey) {
		String uri = (appIndexingkey.indexOf("?") == -1) ? appIndexingkey
				: appIndexingkey.substring(0, appIndexingkey.indexOf("?"));
		String channelName = uri.split("/")[4];
		// Both branches send the same extras; query parameters reach ClinicalNews_AppIndexActivity
		// only inside the full uri extra.
		if (!appIndexingkey.contains("?")) {
			Intent intent = new Intent(getApplicationContext(),
					ClinicalNews_AppIndexActivity.class);
			intent.putExtra("KEY_TOPIC", channelName);
			intent.putExtra("KEY_PORTAL_TYPE", "http://"
					+ uri.split("/")[2]);
			intent.putExtra("uri", appIndexingkey);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					ClinicalNews_AppIndexActivity.class);
			intent.putExtra("KEY_TOPIC", channelName);
			intent.putExtra("KEY_PORTAL_TYPE", "http://"
					+ uri.split("/")[2]);
			intent.putExtra("uri", appIndexingkey);
			startActivity(intent);
		}

	}

	private void handleGeneralNewsUri(String appIndexingkey) {
		String uri = (appIndexingkey.indexOf("?") == -1) ? appIndexingkey
				: appIndexingkey.substring(0, appIndexingkey.indexOf("?"));
		String channelName = uri.split("/")[4];
		// Links without a query always open. Links with one open only when a country parameter
		// equals "india", and the channel parameter has no effect.
		if (!appIndexingkey.contains("?")) {
			Intent intent = new Intent(getApplicationContext(),
					GeneralNews_AppIndexActivity.class);
			intent.putExtra("KEY_TOPIC", channelName);
			intent.putExtra("KEY_PORTAL_TYPE", "http://"
					+ uri.split("/")[2]);
			intent.putExtra("uri", appIndexingkey);
			startActivity(intent);
		} else {
			String url = appIndexingkey.substring(0,
					appIndexingkey.indexOf("?"));
			String params = appIndexingkey.replace(url + "?", "");
			String[] keyArray = params.split("&");
			String country = null;
			for (int i = 0; i < keyArray.length; i++) {
				String[] splitString = (keyArray[i].split("="));

				if (splitString[0].equals("channel")) {

				} else if (splitString[0].equals("country")) {
					country = splitString[1];
				}
			}
			// Comparing from the constant side also covers a query with no country parameter,
			// where country stays null.
			if ("India".toLowerCase(Locale.ROOT).equals(country)) {
				Intent intent = new Intent(getApplicationContext(),
						GeneralNews_AppIndexActivity.class);
				intent.putExtra("KEY_TOPIC", channelName);
				intent.putExtra("KEY_PORTAL_TYPE", "http://"
						+ uri.split("/")[2]);
				intent.putExtra("uri", appIndexingkey);
				startActivity(intent);
			}
		}

	}

}
