/*
 * Asks GuidelineResourceTask for one treatment guideline, then shows the returned resource in a
 * zoomable WebView under a progress dialog. onCreate reads the guideline id, the serialized
 * Specialty and the specialty safe URL from the intent, starts the task with the stored user
 * credentials and requests an ad. The task reports back through onResult, which parses the JSON
 * and configures the WebView. onResume records a page view for the disease item, so
 * diseaseResource must already be set by onCreate.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.domain.Specialty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.GuidelineResourceTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;

import in.mimsconsult.mims.com.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Guideline Treatment activity
 */
public class TreatmentGuidelineActivity extends AbstractActivity  implements ServiceCallback {

	private String treatmentGuidelineId;
	
	private Specialty diseaseResource;
	
	private String specialtySafeUrl;
	
	/**
	 * Only GET_TREATMENT_GUIDELINE_RESOURCE is handled, and the response status is read without
	 * being checked, so any body is parsed. A parse failure, or a missing resource_html key whose
	 * toString then throws NullPointerException, lands in the catch and shows the failure toast.
	 */
	@Override
	public void onResult(HashMap<String, String> data, ApiAction action) {

		String responseString = data.get("RESPONSE_STRING");
		data.get("RESPONSE_STATUS");
		
		switch(action){

			case GET_TREATMENT_GUIDELINE_RESOURCE:

				try{

					ObjectMapper mapper = new ObjectMapper();
					HashMap<String,Object> object =
							mapper.readValue(responseString, HashMap.class);

					final String resourceHtml = object.get("resource_html").toString();
					final WebView view = (WebView)findViewById(R.id.webview_boxview);
					view.getSettings().setAllowFileAccess(false);
					view.getSettings().setJavaScriptEnabled(true);
					view.getSettings().setBuiltInZoomControls(true);
					
					// From Honeycomb the on-screen zoom buttons are hidden with
					// setDisplayZoomControls while pinch zoom stays on; the Runnable is called
					// directly on this thread. Older versions lack that setting, so the zoom
					// controller is fetched by reflection and its container hidden, and any
					// reflection failure is only printed.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						Runnable fun = new Runnable(){

							@Override
							public void run() {
								view.getSettings().setDisplayZoomControls(false);
							}
						};
						fun.run();
					} else {
					    try {
					        Method method = view.getClass().getMethod("getZoomButtonsController");
					        ZoomButtonsController zoomController = (ZoomButtonsController) method.invoke(view, null);
					        zoomController.getContainer().setVisibility(View.GONE);        
					    } catch (IllegalAccessException e) {
				            e.printStackTrace();
				        } catch (InvocationTargetException e) {
				            e.printStackTrace();
					    } catch (NoSuchMethodException e){
				            e.printStackTrace();
					    }
					}
					view.getSettings().setLoadWithOverviewMode(true);
					view.getSettings().setUseWideViewPort(true);
					view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					view.setScrollbarFadingEnabled(false);
					view.setVisibility(View.VISIBLE);
					// The resource_html value is passed to loadUrl, so it is treated as a URL to
					// load, not as markup.
					view.loadUrl(resourceHtml);
					
					// The dialog is cancelable, so Back can dismiss it before the page finishes;
					// otherwise onPageFinished dismisses it.
					final ProgressDialog dialog = new ProgressDialog(this);
					dialog.setMessage(getString(R.string.str_please_wait));
					dialog.setIndeterminate(false);
					dialog.setCancelable(true);
			        dialog.show();

					view.setWebViewClient(new WebViewClient() {
				    	 
						   @Override
						   public void onPageFinished(WebView view, String url)
						   {
					        if (dialog != null) {
					            dialog.dismiss();
					        }
					    }
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(this, "Unable to load treatment guideline", Toast.LENGTH_LONG).show();
				}
			break;
		}
		
	}

	@SuppressWarnings("unchecked")
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
		setContentView(R.layout.treatment_guideline_resources_layout);
		//Get resource ID
		treatmentGuidelineId = getIntent().getStringExtra("treatment_guideline_id");
		diseaseResource = (Specialty)getIntent().getSerializableExtra("disease_resource");
		specialtySafeUrl = getIntent().getStringExtra("specialty_safe_url");

		//Get shared preferences
		SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
		UserCredentials userProfile = sessionPreferences.getUserProfile();
		
		GuidelineResourceTask resourceTask= new  GuidelineResourceTask(this, ApiAction.GET_TREATMENT_GUIDELINE_RESOURCE); 
		// The task receives the profile's email, token and version plus the guideline id, and its
		// result arrives asynchronously in onResult; getUserProfile must return a non-null profile
		// here.
		resourceTask.execute(userProfile.email, userProfile.token, userProfile.version,treatmentGuidelineId);

		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setHomeAction(new TreatmentGuidelineBackAction(this));
		actionBar.setTitle("View Treatment Guideline");

		RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);

        AdListener listener = new AdListener(){

            @Override
            public void onAdFailedToLoad(int errorCode) {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.main_layout);
                // getLayoutParams is cast to RelativeLayout.LayoutParams, which holds only while
                // main_layout's parent is a RelativeLayout.
                RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                mlp.setMargins(0, 0, 0, 0);
                layout.setLayoutParams(mlp);
            }

            @Override
            public void onAdLoaded() {

                RelativeLayout layout = (RelativeLayout) findViewById(R.id.ads_layout);
                layout.setVisibility(View.VISIBLE);
                Integer.toString(layout.getHeight());

            }
        };

		showAdWithKeys(layout, listener, "NO-RHS", specialtySafeUrl, diseaseResource.safeUrl);
    }
    
	@Override
	public void onResume() {
		
		super.onResume();
		
		// Runs on every resume, so each return to this screen records the page again;
		// diseaseResource must be non-null or this throws.
		AnalyticsTracker.trackPage(
				getApplication(),
				"DRC",
				"DRC Treatment Guideline Group" + " - " + "View Treatment Guideline",
				diseaseResource.itemName,
				TrackingProperty.PROP_23,PlatformType.SECOND);
	}
}
