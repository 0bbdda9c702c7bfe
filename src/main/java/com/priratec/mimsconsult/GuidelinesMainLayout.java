/*
 * Shows the disease-resource screen as a row of tabs, each hosting its own activity, built from a
 * chain of network requests. onCreate sets up a TabHost backed by a LocalActivityManager and, if
 * the network is up, starts the guideline-list request. onResult drives the chain: a guideline
 * list with status 200 is cached and triggers the disease-focus request, while a 401 triggers a
 * login whose result restarts the guideline request. The disease-focus result is what adds the
 * tabs. A broadcast receiver, registered from onResume to onPause, hides or shows the action bar,
 * and the tags of added tabs are queued so onDestroy can destroy their hosted activities.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineTask;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.SpecialReportTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.NetworkChecker;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;

public class GuidelinesMainLayout extends AbstractActivity implements ServiceCallback{
    TabHost tabHost = null;
    /**
     * Hosts the tab activities; this class forwards its own create, pause, resume and destroy to
     * it by hand.
     */
    private LocalActivityManager localActivityManager;
    UserCredentials userProfile = new UserCredentials();
    /**
     * Filled from AppUtils.countSpecialties once a guideline list arrives.
     */
    ArrayList<HashMap<String,Object>> categories=null;
    private boolean active = false;
    /**
     * Untyped list parsed by Jackson from the guideline response and written to ContentCache.
     */
    ArrayList  guidelineList=null;
    LoginTask loginTask;
    ActionBar actionBar;
    private MyListener actionBarReceiver;
    /**
     * Id of the tab last chosen, which equals its label; onResume replays its analytics event.
     */
    String selectedTab = null;
    /**
     * Tags of the added tabs in the order they were added; onDestroy drains it to destroy each
     * hosted activity.
     */
    Queue<String> tabTags = new LinkedList<String>();
  
    /**
     * Static receiver that keeps a reference to the activity and toggles its action bar. The hide
     * and show action strings set it to GONE and VISIBLE, and any other action is ignored.
     */
    public static class MyListener extends BroadcastReceiver {    
        
        private GuidelinesMainLayout activity;
        protected MyListener(GuidelinesMainLayout activity) {
            super();
            this.activity = activity;
        }
        @Override
        public void onReceive(Context context, Intent intent) { 
            if(intent.getAction().equals("com.priratec.mimsconsult.actionbar.hide")){
                activity.actionBar.setVisibility(View.GONE);
            }else if(intent.getAction().equals("com.priratec.mimsconsult.actionbar.show")){   
                activity.actionBar.setVisibility(View.VISIBLE);     
            }
            
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);
       
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidelines_main_layout);
        
        
        // The second argument puts the manager in single mode, so only one embedded activity is
        // resumed at a time.
        localActivityManager = new LocalActivityManager(this, true);
        // Passes the saved state so the embedded activities can restore theirs.
        localActivityManager.dispatchCreate(savedInstanceState);
                
        this.actionBar = (ActionBar) findViewById(R.id.actionbar);
        this.actionBar.setTitle(R.string.str_disease_resources);
        this.actionBar.setHomeAction(new MainLayoutBackAction(this));
        
        tabHost =  (TabHost) findViewById(android.R.id.tabhost);        
        // Must run before any tab with intent content is added, because TabHost needs the activity
        // manager to start the hosted activities.
        tabHost.setup(localActivityManager);
        tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
        
        getIntent().getBooleanExtra("KEY_REFRESH_DISEASE_FOCUS", false);
       
           
        userPrefs = new SessionPreferences(getApplicationContext());
        userProfile = userPrefs.getUserProfile();
        appHelper = new NetworkChecker(getApplicationContext());
         
        ProgressDialog progressDialog = null;
        
        // Offline, only the alert is shown, and no tab is ever added, since tabs are created
        // solely from request results in onResult.
        if (appHelper.isNetworkAvailable()) {                
           
            // Arguments go in the order email, token, version; the result comes back through
            // onResult as GET_GUIDELINE_LIST.
            new GuidelineTask(this,ApiAction.GET_GUIDELINE_LIST).execute(new String[]{ userProfile.email,userProfile.token,userProfile.version } );
        } else {
        
            DialogHelper.showAlert(this,
                    getString(R.string.str_network_error),
                    getString(R.string.str_network_error_long_desc), false);
            if (progressDialog != null)
                progressDialog.hide();
        }
       
        // Every tab switch records the tab id and sends the analytics event that matches it.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {       
                selectedTab = tabId;              
                    openTabContent(selectedTab);
              
              
            }
        }); 
        // Created here but only registered in onResume, so the broadcasts are received only while
        // the activity is in the foreground.
        this.actionBarReceiver = new MyListener(this);
        
    }
    
    /**
     * Compares the tab name with the localized tab labels, which works because addTab uses the
     * label as the tab tag. A name that matches none of the three sends no event.
     */
    final void openTabContent(String tabName) {
        if (tabName.equals(GuidelinesMainLayout.this.getString(R.string.specialties))){
            AnalyticsTracker.trackEvent(this.getApplication(), "SPECIALTY", "SPECIALTY_LIST", null, TrackingProperty.NONE, PlatformType.SECOND);                                
        }else if (tabName.equals(GuidelinesMainLayout.this.getString(R.string.guidelines_report))){
            AnalyticsTracker.trackEvent(getApplication(), "DRUG", "Guideline List", null, TrackingProperty.NONE, PlatformType.SECOND);                                    
        }else if (tabName.equals(GuidelinesMainLayout.this.getString(R.string.disease_focus_report))){
            AnalyticsTracker.trackEvent(this.getApplication(), "NEWS and CME", "Disease Focus List", null, TrackingProperty.NONE, PlatformType.SECOND);                                
        } 
    }
    
    
    
    // Builds the underlined tab indicator for the label and adds a tab showing the intent
    private void addTab(View view, String label, Intent intent) {
        final LayoutInflater inflater = LayoutInflater.from(tabHost.getContext());
        final View tabSettingsIndicatorView = inflater.inflate(R.layout.tab_item_underline, null);
        final TextView titleText =
                (TextView) tabSettingsIndicatorView.findViewById(R.id.tabsText);
        
        titleText.setText(label);
       
        final RelativeLayout tabLayout = (RelativeLayout) tabSettingsIndicatorView.findViewById(R.id.tabsLayout);
        tabLayout.setVisibility(View.VISIBLE);
        
        // With an empty label the text and divider panels are hidden and the tab becomes a plain
        // white block.
        if (label.equals("")){
            LinearLayout textPanel = (LinearLayout) tabSettingsIndicatorView.findViewById(R.id.textPanel);
            RelativeLayout dividerPanel = (RelativeLayout) tabSettingsIndicatorView.findViewById(R.id.dividerPanel);
            textPanel.setVisibility(View.GONE);
            dividerPanel.setVisibility(View.GONE);
            tabLayout.setBackgroundColor(Color.WHITE);
        }
        
        View leftDivider = tabSettingsIndicatorView.findViewById(R.id.leftDivider);
        
        // A child count of zero means this is the first tab, so its left divider is hidden to keep
        // the row from starting with a divider.
        if (tabHost.getTabWidget().getChildCount() == 0) {
            leftDivider.setVisibility(View.INVISIBLE);
        }
        
        // The label doubles as the tab tag, which openTabContent and the tabTags queue depend on.
        TabHost.TabSpec spec = tabHost.newTabSpec(label).setIndicator(tabSettingsIndicatorView).setContent(intent);
        tabHost.addTab(spec);
    }
    /**
     * Tab activities are destroyed one by one from the queue before the manager itself is told the
     * host is being destroyed.
     */
    protected void onDestroy() {
        // close all open activities
        while (tabTags.size() != 0) {
            localActivityManager.destroyActivity(tabTags.remove(), true);
        }
        localActivityManager.dispatchDestroy(isFinishing());
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        localActivityManager.dispatchPause(isFinishing()); 
        // Pairs with the registration in onResume, because unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(this.actionBarReceiver);     
        active = false;
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        localActivityManager.dispatchResume();  
      
        // The receiver is registered once per action, and MyListener tells the two apart by the
        // action string.
        registerReceiver(this.actionBarReceiver, new IntentFilter("com.priratec.mimsconsult.actionbar.hide")); 
        registerReceiver(this.actionBarReceiver, new IntentFilter("com.priratec.mimsconsult.actionbar.show"));
        active = false;
        // Re-sends the current tab's analytics event each time the screen comes back to the
        // foreground.
        if (selectedTab != null){
                openTabContent(selectedTab);
        }
    }
    
    
    @Override
    protected final void enterAnimation() {
        // Forward navigation slides the new screen in from the right.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }
    
    @Override
    protected final void exitAnimation() {
        // Backward navigation slides the previous screen in from the left.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    
    /**
     * Handles every request result. A null map is treated as a failed request and gets an alert.
     * Otherwise the body and status are read under the RESPONSE_STRING and RESPONSE_STATUS keys,
     * and the handling is posted to the UI thread so that tab and dialog changes run there
     * whatever thread calls back.
     */
    @Override
    public final void onResult(final HashMap<String, String> headersAndJsonResponse,
            final ApiAction requestType) {
       
        final ProgressDialog progressDialog = null;
        if (headersAndJsonResponse == null) {
            DialogHelper.showAlert(this,
                    getString(R.string.str_request_error),
                    getString(R.string.str_network_error_long_desc), false);
        } else {
            try {
                final String response = headersAndJsonResponse
                        .get("RESPONSE_STRING");
                final String status = headersAndJsonResponse
                        .get("RESPONSE_STATUS");
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                     
                        switch (requestType) {
                            case LOGIN:
                                // Both 200 and 404 are treated as login replies whose body is
                                // saved through saveResponse. A JSONException while parsing shows
                                // the login HTTP error dialog.
                                if (status.equalsIgnoreCase("200") || status.equalsIgnoreCase("404")) {
                                    try {                                   
                                       
                                        final UserCredentials userProfileResult = saveResponse(response);
                                        
                                        // Only a result with a token retries the guideline list,
                                        // which closes the loop started by a 401: guideline list,
                                        // then login, then guideline list again.
                                        if (userProfileResult.token  != null ) {
                                            new GuidelineTask(GuidelinesMainLayout.this,ApiAction.GET_GUIDELINE_LIST).execute(new String[] { userProfileResult.email,userProfileResult.token,userProfileResult.version });
                                        }

                                    } catch (JSONException e) {                                  
                                        e.printStackTrace();
                                        ErrorDialogs.showHttpErrorDialog(GuidelinesMainLayout.this, status,
                                                ErrorType.LOGIN);
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                                
                                break;
                            case GET_GUIDELINE_LIST:
                                // Any status other than 200 or 401 for this request is dropped
                                // without a message.
                                if (status.equalsIgnoreCase("200") ) {
                                try {
                                    ObjectMapper mapper = new ObjectMapper();
                                    // Parsed as a raw ArrayList, so its elements are whatever
                                    // generic maps and lists Jackson produces.
                                    guidelineList = mapper.readValue(response, ArrayList.class);    
                                    
                                    ContentCache contentCache = new ContentCache(getApplicationContext(),CacheKey.GUIDELINE_LIST);
                                    contentCache.saveGuidelineList(guidelineList);
                                    
                                    categories = AppUtils.countSpecialties(guidelineList);
                                    // Reads the profile again from preferences into a local that
                                    // shadows the field, and uses its pubVersion rather than
                                    // version for the next request.
                                    UserCredentials userProfile = userPrefs.getUserProfile();
                                                                    
                                            
                                    // The last two arguments are passed through as fixed strings,
                                    // with the space in the first one already percent-encoded.
                                    new SpecialReportTask(GuidelinesMainLayout.this, ApiAction.GET_DISEASE_FOCUS_LIST).execute(new String[] { userProfile.email,userProfile.token,userProfile.pubVersion,"MIMS%20Publication","20" });
                                
                                    
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                     // A failure to parse, cache or count the list shows the
                                     // generic request error, and the disease-focus request is not
                                     // sent.
                                     DialogHelper.showAlert(GuidelinesMainLayout.this,
                                             getString(R.string.str_request_error),
                                             getString(R.string.str_network_error_long_desc), false);
                                 }
                            
                                }else if (status.equalsIgnoreCase("401")) {
                                    
                                    // Reloads the stored profile so the login uses the saved email
                                    // and password.
                                    userPrefs = new SessionPreferences(getApplicationContext());
                                    userProfile = userPrefs.getUserProfile();
                                    
                                    loginTask = new LoginTask(GuidelinesMainLayout.this);
                                    loginTask.execute(new String[] { userProfile.email,userProfile.password });
                                    
                                    
                                   
                                }
                                break;
                            // The status of this response is not checked. The Specialties tab is
                            // added before the body is parsed, so it appears even when parsing
                            // fails and the exception is only logged.
                            case GET_DISEASE_FOCUS_LIST:
                               try { 
                                        Intent intentSpecialty = new Intent().setClass(GuidelinesMainLayout.this, SpecialtyActivity.class);
                                        addTab(new TextView(GuidelinesMainLayout.this), getString(R.string.specialties), intentSpecialty);
                                        // Queued with the same tag used by addTab so onDestroy can
                                        // destroy the hosted activity by that tag.
                                        tabTags.add(getString(R.string.specialties));
                                        
                                        ObjectMapper mapper = new ObjectMapper();
                                        ArrayList  arr = mapper.readValue(response, ArrayList.class);                               
                                        // The disease-focus tab is added only when the parsed list
                                        // has at least one entry. For example, an empty JSON array
                                        // gives a screen with the Specialties tab alone.
                                        if (arr.size() > 0 ){
                                            
                                            Intent intentDiseaseFocus = new Intent().setClass(GuidelinesMainLayout.this, DiseaseFocusListActivity.class);
                                            addTab(new TextView(GuidelinesMainLayout.this), getString(R.string.disease_focus_report), intentDiseaseFocus);
                                            tabTags.add(getString(R.string.disease_focus_report));
                                            
                                        }
                                        
                                        if (progressDialog != null) {
                                            
                                            progressDialog.dismiss();                    
                                        }
                                     
                                } catch (Exception e) {
                                    // Errors here are only logged, so whichever tabs were added
                                    // before the failure stay on screen.
                                    Log.e("Jordan Log",e.getMessage());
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

    }
    
}
