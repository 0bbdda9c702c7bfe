/*
 * Runs the login screen: the login button and the reset-password dialog each check the network,
 * show a non-cancelable progress dialog and start a task, and every task reports back through
 * onResult. onResult moves the work to the UI thread and switches on the request type. A
 * successful LOGIN saves the credentials and user id and starts UserInfoTask, and a successful
 * GET_USER_INFO saves the profile and opens MainActivity. Fields such as username, password,
 * resetEmail and progressDialog are set by the click handlers before a task starts and are read
 * back in the callback. When the intent carries an app-index URI, onCreate builds an App Indexing
 * client that onStart and onStop start and end.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.response.ResultWrapper;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ResetPasswordTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.UserInfoTask;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;

import in.mimsconsult.mims.com.R;

import java.util.HashMap;
import java.util.Locale;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements ServiceCallback
{
	private Button loginButton;
    private Button registerButton;

	ErrorDialogs alertHelper = new ErrorDialogs();
	LoginTask loginTask;
	ResetPasswordTask resetPasswordTask;

	ProgressDialog progressDialog;
	NetworkChecker networkChecker;
	/**
	 * Filled in by the login click handler before LoginTask runs, then read in onResult so the
	 * LOGIN branch can save the credentials and request the profile.
	 */
	String username;
	String password = null;
	String userId;
	EditText emailField;
	EditText passwordField;
	
	/**
	 * Set only after the reset address passes validation; the RESET_PASSWORD success message
	 * formats it into its text.
	 */
	String resetEmail = null;
	
	private String savedValueA = null;
	private String savedValueB = null;

	// App indexing
	private String appIndexUri;
	/**
	 * Built only when the intent has an app-index URI, so the null checks in onStart and onStop
	 * skip indexing for ordinary launches.
	 */
	private GoogleApiClient apiClient;
	private String thingName;
	private String thingDescription;
	private Uri thingUrl;

	public LoginActivity()
	{
		new HttpHelper();
		// Starts empty; onCreate overwrites it with the intent extra, which may be null.
		appIndexUri = "";
		new Handler();
		String[] environments = new String[]{"LIVE", "STAGING", "UAT", "BETA","DEPLOY","LIVE-CN","STAGING-CN","UAT-CN","DEPLOY-CN"};
	}

	/**
	 * Wraps the name, description and URL set in onCreate into a completed VIEW action. onStart
	 * and onStop each build a new one from the same fields, so both calls describe the same item.
	 */
	private Action buildAppIndexAction()
	{
		Thing object = new Thing.Builder().setName(thingName)
				.setDescription(thingDescription).setUrl(thingUrl).build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		networkChecker = new NetworkChecker(getApplicationContext());
		
		boolean isFromAppIndex = getIntent().getBooleanExtra("isFromAppIndex", false);
		// A null here leaves apiClient unset further down, which turns app indexing off for this
		// launch.
		appIndexUri = getIntent().getStringExtra("uri_appIndex");
		
		TextView tvTitle1 = (TextView) findViewById(R.id.tvTitle1);
		TextView tvTitle2 = (TextView) findViewById(R.id.tvTitle2);
		Typeface novareseFont = Typeface.createFromAsset(getAssets(), "fonts/NovareseStd-Bold.ttf");
		Typeface helveticaFont = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-lt-std-47-light-condensed.otf");
		tvTitle1.setTypeface(novareseFont);
		tvTitle2.setTypeface(helveticaFont);
		tvTitle1.setText(AppConstants.appKey);
		((ImageView)findViewById(R.id.mims_logo)).setImageResource(R.drawable.cims_logo_white);
		tvTitle2.setText("India");

		loginButton = (Button) findViewById(R.id.btnLogin);
        registerButton = (Button) findViewById(R.id.register_button);
        emailField = (EditText) findViewById(R.id.txtEmail);
		passwordField = (EditText) findViewById(R.id.txtPassword);
		
		TextView txtResetPassword = (TextView) findViewById(R.id.txtResetPassword);

		// Builds a fresh dialog on every tap, so the e-mail field starts empty each time.
		txtResetPassword.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				AlertDialog.Builder resetDialog = new AlertDialog.Builder(LoginActivity.this);
				
				LayoutInflater inflater = (LayoutInflater) LoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogContent = inflater.inflate(R.layout.forget_password_dialog, null);
				resetDialog.setView(dialogContent);

				resetDialog.setTitle(R.string.login_reset_password);

				final EditText txtEmail = (EditText) dialogContent.findViewById(R.id.txtEmail);
				
				resetDialog.setIcon(R.drawable.question);

				// Reset button: validates the e-mail and requests a password reset
				resetDialog.setPositiveButton(getString(R.string.str_reset), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						// The network check comes before any validation, so offline users see the
						// network error even when the field is empty.
						if (!networkChecker.isNetworkAvailable())
						{
							alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
						}
						else
						{
							String email = txtEmail.getText().toString().trim();
							// An empty field and a malformed address lead to the same error
							// dialog; only an address matching Patterns.EMAIL_ADDRESS reaches
							// ResetPasswordTask.
							if (email.length() > 0)
							{
								if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches())
								{
									alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_reset_password_err), getString(R.string.str_please_enter_valid_email_address), false);
								}
								else
								{
									resetEmail = email;

									progressDialog = new ProgressDialog(LoginActivity.this);
									progressDialog.setMessage(getString(R.string.login_reset_password) + " ...");
									progressDialog.setIndeterminate(false);
									// The dialog cannot be cancelled by the user; it is closed in
									// the RESET_PASSWORD branch of onResult.
									progressDialog.setCancelable(false);
									progressDialog.show();

									resetPasswordTask = new ResetPasswordTask(LoginActivity.this);
									resetPasswordTask.execute(email);
								}
							}
							else
							{
								alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_reset_password_err), getString(R.string.str_please_enter_valid_email_address), false);
							}
						}
					}
				});

				// Cancel button
				resetDialog.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				});
				resetDialog.show();
			}
		});

		loginButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (!networkChecker.isNetworkAvailable())
				{
					alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_network_error), getString(R.string.str_network_error_long_desc), false);
				}
				else
				{
					// Trimmed and lowercased with Locale.ROOT, so "  MixedCase " becomes
					// "mixedcase" whatever the device locale is; the password below is only
					// trimmed, keeping its case.
					username = emailField.getText().toString().trim().toLowerCase(Locale.ROOT);
					password = passwordField.getText().toString().trim();
					// Both fields must be non-empty after trimming; otherwise no request is sent
					// and a failure dialog is shown.
					if (username.length() > 0 && password.length() > 0)
					{
						progressDialog = new ProgressDialog(LoginActivity.this);
						progressDialog.setMessage(getString(R.string.str_please_wait));
						progressDialog.setIndeterminate(false);
						progressDialog.setCancelable(false);
						progressDialog.show();
						// Hides the keyboard that the password field opened before the request
						// starts.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
						loginTask = new LoginTask(LoginActivity.this);
						loginTask.execute(username, password);
					}
					else
					{
						alertHelper.showMessageDialog(LoginActivity.this, "Login failed..", getString(R.string.login_login_failed_desc), false);
					}
				}

			}
		});

        registerButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE);
        		// A click can only come after onCreate has finished, so this reads the environment
        		// that onCreate restored from the cache.
        		String environment = ServiceUrls.environment;

        		Intent myIntent = new Intent(getApplicationContext(), WebViewActivity.class);

                myIntent.putExtra("title", getString(R.string.registration_title));
                new ServiceUrls(getApplicationContext());
                myIntent.putExtra("source", ServiceUrls.getSignupUrl(environment));
                myIntent.putExtra("skip-scaling", "true");
                startActivity(myIntent);
            }
        });

		// Restore the saved server environment, defaulting to LIVE
		ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.SERVER_SOURCE);
		// Storing the LIVE default back into the cache means later launches take the else branch
		// and reuse the cached value.
		if (cache.getServerSource() == null)
		{
			ServiceUrls.environment = "LIVE";
			cache.saveServerSource(ServiceUrls.environment);
		}
		else
		{
			ServiceUrls.environment = cache.getServerSource();
		}

		LinearLayout llTestingEnv = (LinearLayout) findViewById(R.id.server_info_layout);
		llTestingEnv.setVisibility(View.GONE);

		// App indexing
		if (appIndexUri != null)
		{
			apiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
			// The same URI string serves as the name, the description and the URL of the indexed
			// item.
			thingUrl = Uri.parse(appIndexUri);
			thingName = appIndexUri;
			thingDescription = appIndexUri;
		}
	}

	/**
	 * Each task calls this with a map of response values, or with null when no response arrived.
	 * In the null case any open progress dialog is closed and a request error is shown.
	 */
	@Override
	public final void onResult(HashMap<String, String> responseList, ApiAction requestType)
	{
		if (responseList == null)
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), false);
		}
		else
		{
			try
			{
				// Copied into final locals so the Runnable posted to the UI thread can read them;
				// the dialogs and activity starts below need that thread.
				final String response = responseList.get("RESPONSE_STRING");
				final String status = responseList.get("RESPONSE_STATUS");
				final ApiAction type = requestType;

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						switch (type)
						{
							case LOGIN:
								{
									// Logs a login event that counts as a success only when the
									// status is "200", with the raw status attached; GET_USER_INFO
									// logs a second event for the same login.
									Answers.getInstance().logLogin(new LoginEvent()
											.putMethod("app-login")
											.putSuccess(status.equalsIgnoreCase("200"))
											.putCustomAttribute("type", "LOGIN")
											.putCustomAttribute("status_code", status));

									// A 404 body is parsed too: if it holds
									// MIMSCONSULT_RESPONSE.value, the user id is taken from it
									// just as for a 200.
									if (status.equalsIgnoreCase("404") || status.equalsIgnoreCase("200"))
									{
										try
										{
											JSONObject jObj = new JSONObject(response);
											JSONObject jsonResponse = jObj.getJSONObject("MIMSCONSULT_RESPONSE");

											userId = jsonResponse.getString("value");

											SessionPreferences pref = new SessionPreferences(getApplicationContext());
											// The credentials are saved before the profile
											// request, so they stay stored even if the user-info
											// step fails later.
											pref.saveLogin(username, password, savedValueA, savedValueB, userId);

											// Asks for the listed profile fields as one
											// comma-separated string; the reply comes back through
											// the GET_USER_INFO case.
											new UserInfoTask(LoginActivity.this, ApiAction.GET_USER_INFO).execute(username, userId, "firstname,lastname,middlename,profilepicture,profession,university,specialty,claimedidentifier,practicename,verificationstatus,country,pending_agreement");
										}
										catch (JSONException e)
										{
											// If parsing fails on a 404, the user is reported as
											// not found; if it fails on a 200, the generic failure
											// dialog is shown.
											if (status.equalsIgnoreCase("404"))
											{
												alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_reset_password_err), getString(R.string.login_user_cant_found), false);
											}
											else if (status.equalsIgnoreCase("409"))
											{
												alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_err_user_not_activated_header), getString(R.string.str_err_user_not_activated), false);
											}
											else
											{
												alertHelper.showMessageDialog(LoginActivity.this, "Login failed..", "Failed authenticated user", false);
											}
											e.printStackTrace();
										}
									}
									else
									{
										// Any other status is passed to the shared HTTP error
										// dialog, tagged as a login error.
										ErrorDialogs.showHttpErrorDialog(LoginActivity.this, status, ErrorType.LOGIN);
									}
									// Closed on every LOGIN outcome, including the success path
									// that has just started the user-info request.
									progressDialog.dismiss();

									break;
								}
							case GET_USER_INFO:
								{
									Answers.getInstance().logLogin(new LoginEvent()
											.putMethod("app-login")
											.putSuccess(status.equalsIgnoreCase("200"))
											.putCustomAttribute("type", "GET_USER_INFO")
											.putCustomAttribute("status_code", status));

									if (status.equalsIgnoreCase("200"))
									{
										JSONObject objUserinfo = null;
										JSONObject item = null;
										try
										{
											JSONObject jsonDetail = new JSONObject(response);
											JSONObject jobjContent = jsonDetail.getJSONObject("UWS_Success");
											JSONArray jArray = jobjContent.getJSONArray("user_info");

											String firstName = "";
											String lastName = "";
											String middleName = "";
											String photoUrl = "";
											String profession = "";
											String claimedIdentifier = "";
											String specialty = "";
											String practiceName = "";
											String verificationStatus = "";
											String pendingAgreement = "";
											String country = "";

											if (status.equals("200"))
											{
												if (jArray != null)
												{
													// Each element is expected to look like
													// {"item":{"name":...,"value":...}}. The name picks
													// which local to fill, unknown names are ignored,
													// and a repeated name overwrites the earlier value.
													// For example, a single entry
													// {"item":{"name":"firstname","value":"X"}} gives
													// firstName "X" and leaves every other field as "".
													for (int i = 0; i < jArray.length(); i++)
													{
														objUserinfo = jArray.getJSONObject(i);
														item = objUserinfo.getJSONObject("item");

														if (item.getString("name").equals("profilepicture"))
														{
															// Backslashes become forward slashes, so a value
															// like a\b\c.jpg is stored as a/b/c.jpg.
															photoUrl = item.getString("value").replace("\\", "/");
															continue;
														}
														if (item.getString("name").equals("firstname"))
														{
															firstName = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("lastname"))
														{
															lastName = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("middlename"))
														{
															middleName = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("claimedidentifier"))
														{
															claimedIdentifier = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("practicename"))
														{
															practiceName = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("profession"))
														{
															profession = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("verificationstatus"))
														{
															verificationStatus = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("country"))
														{
															country = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("specialty"))
														{
															specialty = item.getString("value");
															continue;
														}
														if (item.getString("name").equals("pending_agreement"))
														{
															pendingAgreement = item.getString("value");
															continue;
														}
													}
												}
												SessionPreferences pref = new SessionPreferences(getApplicationContext());
												pref.saveProfile(firstName, middleName, lastName, photoUrl, "", specialty, claimedIdentifier, practiceName, profession, verificationStatus, country, pendingAgreement);
											}

											ServiceUrls serviceUrls = new ServiceUrls(getApplicationContext());
											// Records the login page view, then opens MainActivity
											// with CLEAR_TOP. finish() removes this screen, so
											// Back from the main screen does not return to it.
											serviceUrls.trackPage(getApplication(), "Admin", "Login", null, TrackingProperty.NONE, PlatformType.FIRST);
											Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
											myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(myIntent);
											finish();
										}
										catch (JSONException e)
										{
											// Thrown when the body lacks UWS_Success or user_info,
											// or an element lacks item, name or value; the user
											// stays on this screen with the dialog closed.
											e.printStackTrace();
											alertHelper.showMessageDialog(LoginActivity.this, "Login failed..", "Failed to parse user info.", false);
											progressDialog.dismiss();
										}
									}
									else
									{
										ErrorDialogs.showHttpErrorDialog(LoginActivity.this, status, ErrorType.USER_INFO);
										progressDialog.dismiss();
									}
									break;
								}
							case PROFILE_UPDATE:
								try
								{
									new SessionPreferences(getApplicationContext());
									if (status.equals("200"))
									{
										ObjectMapper objMapper = new ObjectMapper();
										// Jackson maps the whole JSON body onto a HashMap.
										// UpdateRequired must be a JSON boolean and UpdateUrl a
										// string, or the casts below throw.
										HashMap result = objMapper.readValue(response, HashMap.class);

										ResultWrapper wrapper = new ResultWrapper();
										wrapper.data = ResultWrapper.identity(result);

										ResultWrapper wrapperPH = new ResultWrapper();
										wrapperPH.data = ResultWrapper.identity(result);
										wrapperPH.success = (Boolean) wrapper.data.get("UpdateRequired");
										wrapperPH.message = (String) wrapper.data.get("UpdateUrl");

										ContentCache cache = new ContentCache(getApplicationContext(), CacheKey.PROFILE_STATUS);
										// The update flag and URL are kept in the wrapper's
										// success and message fields and stored under the
										// PROFILE_STATUS cache key.
										cache.saveProfileStatus(wrapperPH);
									}
									// MainActivity opens for any status, but an exception above
									// skips it and leaves the user on this screen.
									Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
									myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(myIntent);
									finish();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								break;
							case RESET_PASSWORD:
								{
									// Dismissed first, so the result dialog below is not hidden
									// behind the progress dialog.
									if (progressDialog != null)
									{
										progressDialog.dismiss();
									}

									if (status.equalsIgnoreCase("200"))
									{
										// On success the validated address from the reset dialog
										// is formatted into the confirmation text.
										alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.login_reset_password), String.format(getString(R.string.login_reset_password_desc), resetEmail), true);
									}
									else
									{
										if (status.equalsIgnoreCase("404"))
										{
											alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_reset_password_err), getString(R.string.login_user_cant_found), false);
										}
										else if (status.equalsIgnoreCase("409"))
										{
											alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_err_user_not_activated_header), getString(R.string.str_err_user_not_activated), false);
										}
										else
										{
											alertHelper.showMessageDialog(LoginActivity.this, getString(R.string.str_reset_password_err), getString(R.string.str_unexpected_error_desc), false);
										}
									}
									break;
								}
							// Results for any other request type are ignored.
							default:
								break;
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(apiClient != null) {
			// Connects before the start call, so the indexing API has a client to use.
			apiClient.connect();
			AppIndex.AppIndexApi.start(apiClient, buildAppIndexAction());
		}
	}

	@Override
	public void onStop()
	{
		// The end call runs while the client is still connected, and both happen before
		// super.onStop.
		if(apiClient != null) {
			AppIndex.AppIndexApi.end(apiClient, buildAppIndexAction());
			apiClient.disconnect();
		}

		super.onStop();
	}
}
