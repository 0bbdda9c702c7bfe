/*
 * Shows the disease resources for one specialty, passed in as a BrowseItem under "specialty". It
 * shows a header with the name and image. With a network, onCreate opens a progress dialog and
 * starts a request for the specialty's resources, choosing DiseaseResourceFetcher or
 * LegacyDiseaseResourceTask by a fixed string test. onResult handles two actions on the UI thread.
 * GET_DISEASE_RESOURCE fills the list, sets the click handler and dismisses the dialog. LOGIN
 * saves the returned credentials and repeats the resource request when a token came back. An ad
 * banner keyed by the specialty safeUrl is requested in onCreate, and its listener adjusts the
 * layout.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.priratec.mimsconsult.domain.BrowseItem;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.DiseaseResourceFetcher;
import com.priratec.mimsconsult.services.ImageLoadTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.ServiceConstants;
import com.priratec.mimsconsult.cn_old.LegacyDiseaseResourceTask;
import com.priratec.mimsconsult.cn_old.SearchType;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class DiseaseResourceListBySpecialtyActivity extends AbstractActivity
		implements ServiceCallback {
	// request async
	private String loadingMessage = "";

	/**
	 * Built in onCreate on the network path and built again by the LOGIN branch of onResult.
	 */
	DiseaseResourceFetcher specialtyTask;
	/**
	 * Created only when a network is available. Without one it stays null, which onResult's
	 * null-results branch checks for.
	 */
	ProgressDialog progressDialog;

	// UI data
	BrowseItem specialty;
	ListView diseaseResourceListView;

	/**
	 * Results are appended and the list is never cleared, so a second successful response adds its
	 * entries after the first.
	 */
	ArrayList<Specialty> diseaseResources = new ArrayList<Specialty>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingMessage = getString(R.string.str_please_wait);
		setContentView(R.layout.disease_resource_list_by_specialty_layout);
		appHelper = new NetworkChecker(getApplicationContext(), this);

		// The null check only guards the header; the request, the ad keys and onResume all read
		// fields of specialty directly.
		specialty = (BrowseItem) getIntent().getSerializableExtra("specialty");

		// specialty
		if (specialty != null) {
			TextView tvSpecialtyName = (TextView) findViewById(R.id.tvSpecialtyName);
			tvSpecialtyName.setText(specialty.displayName);

			ImageView imgSpecialty = (ImageView) findViewById(R.id.imgSpecialty);
			// The image is fetched asynchronously, only when a URL is present.
			if (specialty.imageUrl != null) {
				ImageLoadTask task = new ImageLoadTask(imgSpecialty);
				task.execute(new String[] {specialty.imageUrl});
			}
		}
		diseaseResourceListView = (ListView) findViewById(R.id.diseaseresource_list);

		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DiseaseResourceListBySpecialtyActivity.this.finish();
			}
		});

		// Without a network, no request is made and only the error dialog appears.
		if (appHelper.isNetworkAvailable()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(loadingMessage);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();

			userPrefs = new SessionPreferences(getApplicationContext());
			UserCredentials credentials = userPrefs.getUserProfile();
			// the CN build requests through the legacy service
			if (!"IN".equals("CN")) {
				// The two literals differ, so the negated comparison is true and this branch is
				// the one that runs. Its arguments are email, token, pub version and the specialty
				// safeUrl.
				specialtyTask = new DiseaseResourceFetcher(
						this, ApiAction.GET_DISEASE_RESOURCE, ServiceConstants.SPECIALTY);
				specialtyTask.execute(new String[] { credentials.email,
						credentials.token, credentials.pubVersion, specialty.safeUrl });
			} else {
				// The legacy task takes email, token, token, specialtyId and token, in that order.
				LegacyDiseaseResourceTask specialtyTask = new LegacyDiseaseResourceTask(
						this, ApiAction.GET_DISEASE_RESOURCE,
						SearchType.SPECIALTY);
				specialtyTask.execute(new String[] { credentials.email,
						credentials.token, credentials.token, specialty.specialtyId,
						credentials.token });
			}
		} else {
			DialogHelper.showDialog(this,
					getString(R.string.str_network_error),
					getString(R.string.str_network_error_long_desc),
					false);
		}

		LinearLayout layoutWrapper = (LinearLayout) findViewById(R.id.main_layout);
		// The ad request is keyed by the specialty safeUrl. A loaded ad makes ads_layout visible.
		// A failed one sets all four margins of main_layout to zero.
		showAdWithKeys(layoutWrapper, new AdListener() {
			@Override
			public void onAdLoaded() {
				RelativeLayout layoutWrapper = (RelativeLayout) findViewById(R.id.ads_layout);
				layoutWrapper.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout
						.getLayoutParams();
				params.setMargins(0, 0, 0, 0);
				layout.setLayoutParams(params);
			}
		}, new String[] { specialty.safeUrl });
	}

	@Override
	public void onResume() {
		super.onResume();

		if (appHelper.isNetworkAvailable()) {
			// Tracking uses specialtyName when it is set and falls back to displayName otherwise.
			// Either way it runs only when a network is available.
			if (specialty.specialtyName != null) {
				AnalyticsTracker.track(this.getApplication(), "SPECIALTY",
						"SPECIALTY_INFO", specialty.specialtyName,
						TrackingProperty.PROP_23, PlatformType.SECOND);
			} else {
				AnalyticsTracker.track(this.getApplication(), "SPECIALTY",
						"SPECIALTY_INFO", specialty.displayName,
						TrackingProperty.PROP_23, PlatformType.SECOND);
			}
		}
	}

	/**
	 * onResult callback
	 */
	@Override
	public void onResult(HashMap<String, String> results, final ApiAction apiCall) {
		// A null map means no response at all. The dialog is dismissed if it exists and a request
		// error is shown.
		if (results == null) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			DialogHelper.showDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);

		} else {
			try {
				final String responseString = results.get("RESPONSE_STRING");
				final String responseStatus = results.get("RESPONSE_STATUS");

				// All view and dialog work below runs through runOnUiThread, whichever thread
				// delivered the result.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						switch (apiCall) {
						case GET_DISEASE_RESOURCE:
							if (responseStatus.equals("200")) {
								try {
									ObjectMapper mapper = new ObjectMapper();
									// This condition is false, so the else branch parses the
									// response as a top-level array. The other branch expects an
									// object holding a "diseaseResources" array.
									if ("IN".equals("CN")) {
										@SuppressWarnings("unchecked")
										HashMap<String, Object> diseaseResourceList = mapper
												.readValue(responseString, HashMap.class);
										@SuppressWarnings("unchecked")
										ArrayList<HashMap> listHashMap = (ArrayList<HashMap>) diseaseResourceList
												.get("diseaseResources");
										Specialty disease = null;
										for (int i = 0; i < listHashMap.size(); i++) {
											disease = new Specialty().fromMap(listHashMap.get(i));
											diseaseResources.add(disease);
										}
									} else {
										@SuppressWarnings("unchecked")
										ArrayList<HashMap> listHashMap = mapper
												.readValue(responseString,
														ArrayList.class);
										Specialty disease = null;
										for (int i = 0; i < listHashMap.size(); i++) {
											disease = new Specialty().fromMap(listHashMap.get(i));
											diseaseResources.add(disease);
										}
									}

									DiseaseResourceAdapter arrayAdapter = new DiseaseResourceAdapter(
											DiseaseResourceListBySpecialtyActivity.this,
											DiseaseResourceListBySpecialtyActivity.this,
											android.R.layout.simple_list_item_1,
											diseaseResources);
									diseaseResourceListView.setAdapter(arrayAdapter);
									// The row position indexes diseaseResources directly. Before
									// the launch, the chosen item gets the specialty's
									// specialtyName and its raw map is cached under
									// DISEASE_PORTAL.
									diseaseResourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												@Override
												public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
													if ("IN".equals("CN")) {
														Intent intent = new Intent(getApplicationContext(), DiseasePortalActivity.class);
														Specialty res = diseaseResources.get(position);
														res.specialtyName = specialty.specialtyName;
														ContentCache resourceCache = new ContentCache(
																getApplicationContext(), CacheKey.DISEASE_PORTAL);
														resourceCache.saveDiseasePortal(res.rawData);
														intent.putExtra("disease_resource", res);
														intent.putExtra("caller", "DiseaseResourceListBySpecialty");
														startActivity(intent);
													} else {
														// This intent also carries the specialty safeUrl and
														// display name, which the other branch does not
														// send.
														Intent intent = new Intent(getApplicationContext(), DiseasePortalNewActivity.class);
														Specialty res = diseaseResources.get(position);
														res.specialtyName = specialty.specialtyName;
														ContentCache resourceCache = new ContentCache(getApplicationContext(), CacheKey.DISEASE_PORTAL);
														resourceCache.saveDiseasePortal(res.rawData);
														intent.putExtra("disease_resource", res);
														intent.putExtra("caller", "DiseaseResourceListBySpecialty");
														intent.putExtra("specialty_safe_url", specialty.safeUrl);
														intent.putExtra("specialty_name", specialty.displayName);
														startActivity(intent);
													}
													String key = "specialty:"
															+ specialty.specialtyId;
												}
											});
									// The dialog is closed only after the adapter and listener are
									// in place.
									progressDialog.dismiss();
								} catch (Exception e) {
									e.printStackTrace();
									// A parse failure still closes the dialog and shows the
									// generic request error.
									progressDialog.dismiss();
									DialogHelper.showDialog(DiseaseResourceListBySpecialtyActivity.this,
											getString(R.string.str_request_error),
											getString(R.string.str_network_error_long_desc), false);
								}

							} else {
								// Any non-200 status for this action shows an HTTP error dialog
								// built from the status string.
								ErrorDialogs.showHttpErrorDialog(
										DiseaseResourceListBySpecialtyActivity.this,
										responseStatus, ErrorType.GENERAL);
								progressDialog.dismiss();
							}
							break;
						case LOGIN:
							// For LOGIN, both "200" and "404" count as usable and go on to
							// saveResponse. Any other status shows an error.
							if (!responseStatus.equalsIgnoreCase("200")
									&& !responseStatus.equalsIgnoreCase("404")) {
								ErrorDialogs.showHttpErrorDialog(
										DiseaseResourceListBySpecialtyActivity.this,
										responseStatus, ErrorType.GENERAL);
								progressDialog.dismiss();
							} else {
								try {
									// saveResponse turns the body into credentials. The resource
									// request is repeated only when a token came back, using the
									// same argument order as onCreate.
									UserCredentials credentials = saveResponse(responseString);
									if (credentials.token != null) {
										if (!"IN".equals("CN")) {
											specialtyTask = new DiseaseResourceFetcher(
													DiseaseResourceListBySpecialtyActivity.this,
													ApiAction.GET_DISEASE_RESOURCE,
													ServiceConstants.SPECIALTY);
											specialtyTask
													.execute(new String[] {
															credentials.email,
															credentials.token,
															credentials.pubVersion,
															specialty.safeUrl });
										} else {
											LegacyDiseaseResourceTask task = new LegacyDiseaseResourceTask(
													DiseaseResourceListBySpecialtyActivity.this,
													ApiAction.GET_DISEASE_RESOURCE,
													SearchType.SPECIALTY);
											task.execute(new String[] {
													credentials.email,
													credentials.token,
													credentials.token,
													specialty.specialtyId,
													credentials.token });
										}
									}
								} catch (JSONException e) {
									// Unreadable login JSON shows the HTTP error dialog and closes
									// the progress dialog.
									e.printStackTrace();
									ErrorDialogs.showHttpErrorDialog(
											DiseaseResourceListBySpecialtyActivity.this,
											responseStatus, ErrorType.GENERAL);
									progressDialog.dismiss();
								}
							}
							break;
						default:
							break;
						}
					}
				});
			} catch (Exception e) {
				// Catches failures in reading the map or posting the Runnable. Exceptions inside
				// run() are not caught here.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Entry slides the new screen in from the right as the old one leaves to the left.
	 */
	@Override
	protected final void enterAnimation() {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Exit mirrors entry: the screen slides in from the left and out to the right.
	 */
	@Override
	protected final void exitAnimation() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
