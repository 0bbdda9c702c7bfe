/*
 * Collects a new user's registration details, checks them, submits them in the background and
 * reports the server's answer. onCreate applies a locale, starts RegistrationLookupTask with three
 * shared lookup lists (job titles, specialities, countries) and wires up the form. Each spinner
 * shows one placeholder entry until it is touched, and then it is rebuilt from its lookup list.
 * The register button checks the network, runs validateForm, maps spinner positions back to lookup
 * codes, shows a progress dialog and starts RegisterUserTask. The outcome returns through
 * onResult, which picks a message from the response status and, on success, goes back to
 * MainActivity.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.ServiceUrls;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.RegisterUserTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.HttpHelper;
import com.priratec.mimsconsult.utils.NetworkChecker;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistrationActivity extends Activity implements ServiceCallback
{
    /**
     * Form inputs read by validateForm and the register click handler. They are assigned only in
     * onCreate's network-available branch, so they stay null when onCreate finds no network.
     */
    EditText firstName;
    EditText lastName;
    EditText email;
    EditText password;
    EditText passwordConfirm;
    Spinner professionSpinner;
    Spinner specialitySpinner;
    Spinner countrySpinner;
    EditText phone;
    EditText address;
    private Button registerButton;
    private TextView termsLink;
    private TextView privacyLink;
    private TextView privacyPolicyView;
    private TextView termsOfUseView;
    
    /**
     * Created on each submission and left null before the first one. It is dismissed by onResult,
     * or by onDestroy if it is still showing.
     */
    ProgressDialog progressDialog;
    
    ErrorDialogs alertHelper = new ErrorDialogs();
    HttpHelper dialogHelper = new HttpHelper();
    
    NetworkChecker networkChecker;
    RegisterUserTask registrationTask;
    /**
     * Created in onCreate and handed to RegistrationLookupTask. The touch handlers and the submit
     * handler expect each entry to hold a nested map, under "job_title", "speciality" or
     * "country", with "name" and "code" keys. Spinner positions index straight into these lists,
     * so the spinner entries must keep list order.
     */
    ArrayList<HashMap<String ,Object>> jobTitleList;
    ArrayList<HashMap<String ,Object>> specialityList;
    ArrayList<HashMap<String ,Object>> countryList;
    
    /**
     * Set from the trimmed inputs only when a submission passes validation.
     */
    String userEmail;
    String userPassword;

    /**
     * Adjusts the width of the terms text to match the device's width.
     */
    private void adjustTermsWidth()
    {
        // Sets the terms text width to the screen width in pixels. For example, a 1080 pixel wide
        // screen gives 1080. Runs again on every configuration change, so the width follows
        // rotation.
        Display display = getWindowManager().getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        int computedScreenWidth = metrics.widthPixels;

        // Looks the view up from the layout rather than using the field, so this also works when
        // called from onConfigurationChanged after onCreate skipped the form setup for lack of
        // network.
        termsLink = (TextView) findViewById(R.id.txtViewTC);
        termsLink.setWidth(computedScreenWidth);
    }

    /**
     * Populates a spinner with a single specified text.
     * @param value Default value to be shown on the spinner.
     * @param spinner The spinner to populate.
     */
    private void populateSpinner(String value, Spinner spinner)
    {        
        // Settings for display of values on dropdown spinners.
        ArrayList<String> valueHolder = new ArrayList<String>();
        // With a single entry the spinner can only show this text. validateForm treats a selected
        // item equal to the placeholder text as "nothing chosen".
        valueHolder.add(value);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, valueHolder);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
    
    /**
     * Validates the input fields.
     * @return true if the validation succeeded and all fields are valid.
     */
    private boolean validateForm()
    {
        // Every check runs and adds its own list item, so the user sees all problems at once
        // instead of only the first one.
        boolean valid = true;
        StringBuffer invalidBuffer = new StringBuffer();
        // Messages are collected as an HTML list so they can be rendered in a WebView inside the
        // error dialog.
        invalidBuffer.append("<html><body text='red'><ul>");
 
        // Trimming first means a name made only of spaces counts as empty.
        if (firstName.getText().toString().trim().length() == 0)
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_first_name_required) + "</li>");
        }
        
        if (lastName.getText().toString().trim().length() == 0)
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_last_name_required) + "</li>");
        }
        
        String emailAddress = email.getText().toString().trim();
        
        // Empty and malformed addresses produce the same message. Matching uses the platform's
        // EMAIL_ADDRESS pattern against the whole trimmed string.
        if (emailAddress.length() == 0)
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.str_please_enter_valid_email_address) + "</li>");            
        }
        else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches())
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.str_please_enter_valid_email_address) + "</li>");            
        }
        
        String pwd = password.getText().toString().trim();
        
        if (pwd.length() == 0)
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_pass_required_desc) + "</li>");
        }
        else
        {
            // The trimmed password must have at least six characters and contain at least one
            // ASCII letter or digit. For example, "abc12" fails on length, "!!!!!!" fails because
            // it has no letter or digit, and "abc123" passes.
            Pattern specialChars = Pattern.compile("[a-zA-Z0-9]");
            Matcher specialCharsMatcher = specialChars.matcher(pwd);
            
            if (pwd.length() < 6 || !specialCharsMatcher.find())
            {
                valid = false;
                invalidBuffer.append("<li>" + getString(R.string.registration_enter_pass_desc) + "</li>");            
            }
        }
        
        // The confirmation is compared with the trimmed password, so "abc123 " and "abc123" count
        // as equal.
        String confirmPwd = passwordConfirm.getText().toString().trim();
        
        if (confirmPwd.length() == 0)
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_pass_confirmation_required) + "</li>");
        }
        else
        {
            if (!pwd.equals(confirmPwd))
            {
                valid = false;
                invalidBuffer.append("<li>" + getString(R.string.registration_pass_not_match) + "</li>");
            }            
        }
        
        invalidBuffer.append("</body></html>");
        
        // Phone and address are read but not checked, so either may be left empty.
        @SuppressWarnings("unused")
        String mobile = phone.getText().toString().trim();
        
        @SuppressWarnings("unused")
        String addr = address.getText().toString().trim();
        
        // A profession is missing while the spinner still shows its placeholder text. This relies
        // on the placeholder exactly matching the registration_profession resource.
        if (professionSpinner.getSelectedItem().toString().equals(getString(R.string.registration_profession)))
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_profession_required) + "</li>");
        }
        
        // A speciality is required only while its spinner is enabled, which onItemSelected allows
        // only for the "DOCTOR" job title code.
        if (specialitySpinner.isEnabled()){ 	
        	
	        if (specialitySpinner.getSelectedItem().toString().equals(getString(R.string.registration_speciality)))
	        {
	            valid = false;
	            invalidBuffer.append("<li>" + getString(R.string.registration_profession_required) + "</li>");
	        }
        }
        
        if (countrySpinner.getSelectedItem().toString().equals(getString(R.string.registration_country)))
        {
            valid = false;
            invalidBuffer.append("<li>" + getString(R.string.registration_country_required) + "</li>");
        }
        
        // The dialog appears only on failure. The caller receives false and does not submit.
        if (!valid){
            
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
			View layout = inflater.inflate(R.layout.webview,null);
			WebView webView = (WebView) layout.findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings();
			// Renders the collected HTML string directly as data rather than fetching a page.
			webView.loadDataWithBaseURL("fake://not/needed", invalidBuffer.toString(), "text/html", "utf-8", "");
			
			builder.setView(layout);
			builder.setTitle(R.string.registration_registration_err);
			builder.setIcon(R.drawable.fail);
			// The listener does nothing; pressing the button just closes the dialog.
			builder.setNegativeButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
	
			});		
			builder.show();
        }	
        
        return valid;
    }    

    /**
     * Called back by RegisterUserTask, which receives this activity as its callback. A null map
     * means the request produced no response, and it is reported as a network error.
     */
    @Override
    public void onResult(HashMap<String, String> result,
            ApiAction action)
    {        
        if (result == null)
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            alertHelper
                    .showMessageDialog(
                            this,
                            getString(R.string.str_request_error),
                            getString(R.string.str_network_error_long_desc),
                            false);
        }
        else
        {
            try
            {   
                // The task reports the raw response body and the HTTP status code as strings under
                // these keys.
                String responseStr = result.get("RESPONSE_STRING");
                final String responseStatus = result.get("RESPONSE_STATUS");
                
                // Dialog dismissal and new dialogs are posted to the UI thread, whichever thread
                // delivers the callback.
                runOnUiThread(new Runnable() {

                    public void run()
                    {
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }

                        // Status "200" means success, "409" means the user already exists and
                        // "400" means an invalid argument. Any other status gets the generic
                        // unexpected-error message.
                        if (responseStatus.equals("200"))
                        {                            
                            ServiceUrls serviceUrls = new ServiceUrls(getApplicationContext());
                            // Each successful registration is recorded as a page view through the
                            // analytics service.
                            serviceUrls.trackPage(getApplication(), "Admin", "Registration", null,TrackingProperty.NONE ,PlatformType.FIRST);
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    RegistrationActivity.this);
                            builder.setTitle(R.string.registration_success);
                            builder.setMessage(R.string.registration_success_desc);
                            builder.setIcon(R.drawable.success);

                            builder.setNegativeButton(getString(R.string.str_ok),
                                    new DialogInterface.OnClickListener()
                                    {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            Intent intent = new Intent(
                                                    getApplicationContext(),
                                                    MainActivity.class);
                                            // CLEAR_TOP brings an existing MainActivity to the
                                            // front and removes activities above it; finish also
                                            // closes this form so Back does not return to it.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }

                                    });

                            builder.show();
                        }
                        else if (responseStatus.equals("409"))
                        {
                            alertHelper
                                    .showMessageDialog(
                                            RegistrationActivity.this,
                                            getString(R.string.registration_registration_err),
                                            getString(R.string.registration_user_exist_desc),
                                            false);
                        }
                        else if (responseStatus.equals("400"))
                        {
                            alertHelper
                                    .showMessageDialog(
                                            RegistrationActivity.this,
                                            getString(R.string.registration_registration_err),
                                            getString(R.string.registration_invalid_argument),
                                            false);
                        }
                        else
                        {
                            alertHelper
                                    .showMessageDialog(
                                            RegistrationActivity.this,
                                            getString(R.string.registration_registration_err),
                                            getString(R.string.str_unexpected_error_desc),
                                            false);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                // Exceptions from reading the result or posting the runnable are only printed; no
                // dialog is shown for them.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Re-applies the screen-wide width after a configuration change such as rotation.
        adjustTermsWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        /* for language configuration */
        Configuration config = new Configuration();
        // The locale is applied to the base context's resources before setContentView, so the
        // inflated layout and every later getString use it.
        config.locale = ServiceUrls.applyLocale();
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics());
        
        setContentView(R.layout.registration_layout);      	
        
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.registration_title);
        actionBar.setHomeAction(new RegistrationBackListener(this));

        networkChecker = new NetworkChecker(getApplicationContext());

        // Without a network the form is left unwired: fields, lists and listeners are never set,
        // so the user only sees the error dialog.
        if (!networkChecker.isNetworkAvailable())
        {
            // Display No Internet error dialog
            alertHelper
                    .showMessageDialog(
                            this,
                            getString(R.string.str_network_error),
                            getString(R.string.str_network_error_long_desc),
                            false);            
        }
        else
        {
            // The lists are created before the task starts, so the task and the spinner handlers
            // share the same instances.
            jobTitleList = new ArrayList<HashMap<String ,Object>>();
            specialityList = new ArrayList<HashMap<String ,Object>>();
            countryList = new ArrayList<HashMap<String ,Object>>();
            
            RegistrationLookupTask lookupTask = new RegistrationLookupTask(
                    RegistrationActivity.this, 
                    jobTitleList, 
                    specialityList, 
                    countryList
            );
            
            // Execute AsyncTask to get lookups values for user.
            lookupTask.execute(new String[0]);            
            
            firstName = (EditText) findViewById(R.id.txtFirstname);
            lastName = (EditText) findViewById(R.id.txtLastname);
            email = (EditText) findViewById(R.id.txtEmail);
            password = (EditText) findViewById(R.id.txtPassword);
            passwordConfirm = (EditText) findViewById(R.id.txtPasswordConfirm);
            
            professionSpinner = (Spinner) findViewById(R.id.spinProfession);
            specialitySpinner = (Spinner) findViewById(R.id.spinSpecialty);
            countrySpinner = (Spinner) findViewById(R.id.spinCountry);
            
            // Populate initial value of the spinner.
            populateSpinner(getString(R.string.registration_profession), professionSpinner);
            
            // Override touch event on profession spinner just when it is clicked.
            professionSpinner.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Move the lookup values to the corresponding spinner.
                    if (jobTitleList != null && jobTitleList.size() > 0)
                    {
                        ArrayList<String> lookupValues = new ArrayList<String>();
                        for (HashMap<String, Object> e : jobTitleList)
                        {
                            HashMap<String, Object> val = (HashMap<String, Object>) (e.get("job_title"));
                            lookupValues.add((String) (val.get("name")));
                        }
                        
                        // Settings for display of values on dropdown spinners.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationActivity.this,
                                android.R.layout.simple_spinner_item, lookupValues);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        adapter.notifyDataSetChanged();

                        professionSpinner.setAdapter(adapter);
                    }
                    
                    return false;
                }        
            });
            
            // Maps the selected position to the jobTitleList entry at the same index. A
            // case-insensitive "DOCTOR" code enables the speciality spinner; any other code
            // disables it and resets it to its placeholder, so validation and submission skip the
            // speciality.
            professionSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                        int index, long id)
                {
                    if (jobTitleList != null)
                    {
                        if (jobTitleList.size() > 0)
                        {
                            HashMap<String, Object> val = jobTitleList.get(index);
                            HashMap<String, Object> val1 = (HashMap<String, Object>) (val.get("job_title"));
                            if(((String)val1.get("code")).equalsIgnoreCase("DOCTOR"))
                            {
                            	specialitySpinner.setEnabled(true);
                            }
                            else
                            {
                            	specialitySpinner.setEnabled(false);
                            	populateSpinner(getString(R.string.registration_speciality),specialitySpinner);
                            }
                            
                                                       
                        }    
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    // Populate the spinner with a placeholder value.
                    populateSpinner("test*", professionSpinner);
                }
                
            });
            
            // Same pattern as the profession spinner: a placeholder first, then names from
            // specialityList in list order on touch.
            populateSpinner(getString(R.string.registration_speciality), specialitySpinner);
            specialitySpinner.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Move the lookup values to the corresponding spinner.
                    
                    if (specialityList != null)
                    {
                        if (specialityList.size() > 0)
                        {    
                            ArrayList<String> lookupValues = new ArrayList<String>();
                            for (HashMap<String, Object> e : specialityList)
                            {
                                HashMap<String, Object> val = (HashMap<String, Object>) (e.get("speciality"));
                                lookupValues.add((String) (val.get("name")));
                            }
                            
                            // Settings for display of values on dropdown spinners.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationActivity.this,
                                    android.R.layout.simple_spinner_item, lookupValues);
    
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            adapter.notifyDataSetChanged();
    
                            specialitySpinner.setAdapter(adapter);
                        }                        
                    }

                    return false;
                }        
            });
            
            // Same pattern again for the country spinner, using countryList.
            populateSpinner(getString(R.string.registration_country), countrySpinner);
            countrySpinner.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Move the lookup values to the corresponding spinner.
                    
                    if (countryList != null && countryList.size() > 0)
                    {
                        ArrayList<String> lookupValues = new ArrayList<String>();
                        for (HashMap<String, Object> e : countryList)
                        {
                            HashMap<String, Object> val = (HashMap<String, Object>) (e.get("country"));
                            lookupValues.add((String) (val.get("name")));
                        }
                        
                        // Settings for display of values on dropdown spinners.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(RegistrationActivity.this,
                                android.R.layout.simple_spinner_item, lookupValues);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        adapter.notifyDataSetChanged();

                        countrySpinner.setAdapter(adapter);
                    }
                    
                    return false;
                }
                
            });          
            phone = (EditText) findViewById(R.id.txtPhone);
            address = (EditText) findViewById(R.id.txtAddress);
            
            registerButton = (Button)findViewById(R.id.btnRegister);
            
            registerButton.setOnClickListener(
                new View.OnClickListener()
                {
                @Override
                public void onClick(View v)
                {
                    // Connectivity is checked again at click time, since it may have changed after
                    // onCreate.
                    if (!networkChecker.isNetworkAvailable())
                    {
                        // Display No Internet error dialog
                        alertHelper
                                .showMessageDialog(
                                        RegistrationActivity.this,
                                        getString(R.string.str_network_error),
                                        getString(R.string.str_network_error_long_desc),
                                        false); 
                    }
                    else
                    {
                        if (validateForm())
                        {
                            String userFirstname = firstName.getText().toString().trim();
                            String userLastname = lastName.getText().toString().trim();
                            userEmail = email.getText().toString().trim();
                            userPassword = password.getText().toString().trim();
                            
                            String userPwdConfirm = passwordConfirm.getText().toString().trim();
                            String userPhone = phone.getText().toString().trim();
                            String userAddress = address.getText().toString().trim();
                            // The spinner position is used as an index into the lookup list, which
                            // matches because the adapter was built from that list in order. For
                            // example, choosing the third name reads the code of
                            // jobTitleList.get(2).
                            String jobTitleCode = (String)((HashMap<String, Object>) (jobTitleList.get(professionSpinner.getSelectedItemPosition()).get("job_title"))).get("code");
                            // Stays empty when the speciality spinner is disabled.
                            String specialityCode = "";
                            
                            if (specialitySpinner.isEnabled()){
                            	specialityCode = (String)((HashMap<String, Object>)specialityList.get(specialitySpinner.getSelectedItemPosition()).get("speciality")).get("code");
                            }
                            
                            String countryCode = (String)((HashMap<String, Object>)countryList.get(countrySpinner.getSelectedItemPosition()).get("country")).get("code");

                            // Builds a device label from the model name, the literal "-Android_"
                            // and the os.version system property.
                            String device = Build.MODEL + "-Android_" + System.getProperty("os.version");
                            
                            // Show progress dialog.
                            progressDialog = new ProgressDialog(RegistrationActivity.this);
                            progressDialog.setMessage(getString(R.string.str_please_wait));
                            progressDialog.setIndeterminate(false);
                            // Not cancelable, so the user cannot dismiss it while the request
                            // runs; onResult or onDestroy dismisses it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            
                            registrationTask = new RegisterUserTask(RegistrationActivity.this);
                            // The arguments are positional, so their order must match what
                            // RegisterUserTask reads. Zero-based indexes 2, 7 and 8 are sent
                            // empty, and the password confirmation is not sent.
                            registrationTask.execute(new String[]
                                    {
                                        userEmail,
                                        userPassword,
                                        "",
                                        userFirstname,
                                        userLastname,
                                        jobTitleCode,
                                        specialityCode,
                                        "",
                                        "",
                                        userPhone,
                                        countryCode,
                                        userAddress,
                                        "in.mimsconsult.priratec.com",
                                        device
                                    }
                            );		     		
                        }
                    }
                }
            });
            
            // The extra names "title" and "url" are the ones RegistrationAgreementActivity reads.
            termsLink = (TextView) findViewById(R.id.txtViewTC);
            termsLink.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                	Intent intent = new Intent(RegistrationActivity.this, RegistrationAgreementActivity.class);
                	intent.putExtra("title", getString(R.string.registration_term_condition_title));
                	intent.putExtra("url", "file:///android_asset/TermsofUse-CIMS.html");
                	startActivity(intent);
                }
            });
            // The speciality spinner starts disabled until a doctor job title is selected.
            specialitySpinner.setEnabled(false);
            
            privacyLink = (TextView) findViewById(R.id.txtPrivacy);
            privacyLink.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(RegistrationActivity.this, RegistrationAgreementActivity.class);
                    intent.putExtra("title", getString(R.string.registration_privacy));
                    // Same agreement screen as the terms link, with the privacy address supplied
                    // by ServiceUrls.
                    intent.putExtra("url", ServiceUrls.getPrivacyPolicyUrl());
                    startActivity(intent);
                }
            });
            
            // Set privacy policy link.
            privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
            
            SpannableString privacyString = 
            		new SpannableString(getString(R.string.registration_privacy));
            
            // Underlines the whole text, from index 0 to its length, so the label looks like a
            // link.
            privacyString.setSpan(
            		new UnderlineSpan(), 
            		0, 
            		getString(R.string.registration_privacy).length(), 
            		0);
            
            privacyPolicyView.setText(privacyString);
            
            privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Opens WebViewActivity, which receives its address under the "source" extra
                    // instead of "url".
                    Intent intent = 
                    		new Intent(RegistrationActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.registration_privacy));
                    intent.putExtra("source", "http://policy.example/Privacy");
                    startActivity(intent);
                }
            });
            
            // Set terms of use link.
            termsOfUseView = (TextView) findViewById(R.id.tv_term_of_use);
            
            SpannableString termsofUseString = 
            		new SpannableString(getString(R.string.registration_link_term_condition_desc));
            
            // Underlines the full terms label in the same way as the privacy label.
            termsofUseString.setSpan(new UnderlineSpan(), 0, getString(R.string.registration_link_term_condition_desc).length(), 0);
            termsOfUseView.setText(termsofUseString);
            
            termsOfUseView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = 
                    		new Intent(RegistrationActivity.this, WebViewActivity.class);
                    intent.putExtra("title", getString(R.string.registration_link_term_condition_desc));
                    intent.putExtra("source", "file:///android_asset/TermsofUse-CIMS.html");
                    startActivity(intent);
                }
            });
            
            // Runs last because it needs the inflated layout; onConfigurationChanged runs it again
            // later.
            adjustTermsWidth();
        }
    }
    
    @Override
    protected void onDestroy()
    {        
        // Dismiss the progress dialog if visible
        if (progressDialog != null)
        {
            // Dismisses a still-showing dialog so its window is not leaked when the activity is
            // destroyed mid-request.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
        
        super.onDestroy();
    }
}
