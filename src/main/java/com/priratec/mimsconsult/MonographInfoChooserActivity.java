/*
 * Shows one drug monograph in a web view and handles the network steps needed to get it. onCreate
 * starts a monograph request with the cached session token, or a login first if there is no token.
 * onResult receives both responses on the UI thread. A 401 on the monograph leads to a fresh
 * login, and a successful login leads to a new monograph request. A parsed monograph map gets
 * display flags from addTemplateFlags and is then rendered by loadTemplate into cleaned HTML that
 * is loaded into the web view. The progress dialog field is shared by all of these steps and is
 * dismissed once no follow-up request is pending.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.MonographTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MonographInfoChooserActivity extends AbstractActivity implements ServiceCallback {
	/**
	 * Created in onCreate and again before a re-login. It is dismissed by onResult or, once
	 * content renders, by the web view client's onPageFinished.
	 */
	ProgressDialog progressDialog;
	SessionPreferences userPrefs5;
	LoginTask loginTask;
	MonographTask monographTask;
	
	/**
	 * userEmail and userPassword are filled before each login so the LOGIN branch can save them
	 * with the new token; productName, monographType and brandName come from the launching intent
	 * and are needed to repeat the monograph request.
	 */
	String userEmail, userPassword, userToken, productName, monographType, brandName;
	private ErrorDialogs dialogHelper = new ErrorDialogs();
	
	WebView webView = null;
	
	/**
	 * Stays null until loadTemplate assigns it, so onResume reports a screen only after content
	 * has been rendered once.
	 */
	String screenName = null; 
	
	/**
	 * Adds boolean keys to the parsed monograph map so the templates can show or hide sections.
	 * name and display_name must be present, and manufacturers, distributors, marketers,
	 * pregnancy_category and packing_and_price must be lists, because they are read without null
	 * checks.
	 */
	static void addTemplateFlags(MonographInfoChooserActivity activity, Map monograph, String path) {
        // The flag is set only when the two names differ, so the template can show both names.
        if (!((String)monograph.get("name")).equals((String)monograph.get("display_name"))) {
        	monograph.put("show_name_and_display_name", true);
        }
        if (((ArrayList)monograph.get("manufacturers")).size() > 0) {
        	monograph.put("manufacturers_has", true);
        }
		if (((ArrayList)monograph.get("distributors")).size() > 0) {
        	monograph.put("distributors_has", true);
		}
		if (((ArrayList)monograph.get("marketers")).size() > 0) {
        	monograph.put("marketers_has", true);
		}
		// Each category entry gets codeA to codeX, with "a" for the matching letter and "n" for
		// the rest. For example, code "c" gives codeC="a" and the other four "n". An entry with
		// any other code gets none of these keys.
		ArrayList pc = (ArrayList)monograph.get("pregnancy_category");
		if (pc.size() > 0) {
			monograph.put("pregnancy_category_has", true);
			Iterator it = pc.iterator();
			while (it.hasNext()) {
				HashMap hm = (HashMap)it.next();
				String code = (String)hm.get("code");
				if (code.equalsIgnoreCase("a")) {
					hm.put("codeA", "a");
					hm.put("codeB", "n");
					hm.put("codeC", "n");
					hm.put("codeD", "n");
					hm.put("codeX", "n");
				} else if (code.equalsIgnoreCase("b")) {
					hm.put("codeA", "n");
					hm.put("codeB", "a");
					hm.put("codeC", "n");
					hm.put("codeD", "n");
					hm.put("codeX", "n");
				} else if (code.equalsIgnoreCase("c")) {
					hm.put("codeA", "n");
					hm.put("codeB", "n");
					hm.put("codeC", "a");
					hm.put("codeD", "n");
					hm.put("codeX", "n");
				} else if (code.equalsIgnoreCase("d")) {
					hm.put("codeA", "n");
					hm.put("codeB", "n");
					hm.put("codeC", "n");
					hm.put("codeD", "a");
					hm.put("codeX", "n");
				} else if (code.equalsIgnoreCase("x")) {
					hm.put("codeA", "n");
					hm.put("codeB", "n");
					hm.put("codeC", "n");
					hm.put("codeD", "n");
					hm.put("codeX", "a");
				}
			}
		}
        if (((ArrayList)monograph.get("packing_and_price")).size() > 0) {
        	monograph.put("packing_and_price_has", true);
        }
        // packshot may be absent, so it is checked for null before its size is read, unlike the
        // lists above.
        if ((ArrayList)monograph.get("packshot") != null && ((ArrayList)monograph.get("packshot")).size() > 0) {
        	monograph.put("packshot_has", true);
        }
		// Each "_d" flag marks a text field that is present and shorter than 200 characters. A
		// 150-character dosage sets dosage_d, while a 200-character one or a missing one sets
		// nothing.
		if ((String)monograph.get("contents") != null && ((String)monograph.get("contents")).length() < 200) {
        	monograph.put("contents_d", true);
		}
		if ((String)monograph.get("indication") != null && ((String)monograph.get("indication")).length() < 200) {
        	monograph.put("indication_d", true);
		}
		if ((String)monograph.get("dosage") != null && ((String)monograph.get("dosage")).length() < 200) {
        	monograph.put("dosage_d", true);
		}
		if ((String)monograph.get("administration") != null && ((String)monograph.get("administration")).length() < 200) {
        	monograph.put("administration_d", true);
		}
		if ((String)monograph.get("contra_indication") != null && ((String)monograph.get("contra_indication")).length() < 200) {
        	monograph.put("contra_indication_d", true);
		}
		if ((String)monograph.get("warning") != null && ((String)monograph.get("warning")).length() < 200) {
        	monograph.put("warning_d", true);
		}
		if ((String)monograph.get("precaution") != null && ((String)monograph.get("precaution")).length() < 200) {
        	monograph.put("precaution_d", true);
		}
		if ((String)monograph.get("side_effect") != null && ((String)monograph.get("side_effect")).length() < 200) {
        	monograph.put("side_effect_d", true);
		}
		if ((String)monograph.get("adverse_reaction") != null && ((String)monograph.get("adverse_reaction")).length() < 200) {
        	monograph.put("adverse_reaction_d", true);
		}
		if ((String)monograph.get("drug_interaction") != null && ((String)monograph.get("drug_interaction")).length() < 200) {
        	monograph.put("drug_interaction_d", true);
		}
		if ((String)monograph.get("interaction") != null && ((String)monograph.get("interaction")).length() < 200) {
        	monograph.put("interaction_d", true);
		}
		if ((String)monograph.get("lab_inteference") != null && ((String)monograph.get("lab_inteference")).length() < 200) {
        	monograph.put("lab_interference_d", true);
		}
		if ((String)monograph.get("food_inteference") != null && ((String)monograph.get("food_inteference")).length() < 200) {
        	monograph.put("food_inteference_d", true);
		}
		if ((String)monograph.get("caution") != null && ((String)monograph.get("caution")).length() < 200) {
        	monograph.put("caution_d", true);
		}
		if ((String)monograph.get("storage") != null && ((String)monograph.get("storage")).length() < 200) {
        	monograph.put("storage_d", true);
		}
		if ((String)monograph.get("description") != null && ((String)monograph.get("description")).length() < 200) {
        	monograph.put("description_d", true);
		}
		if ((String)monograph.get("action") != null && ((String)monograph.get("action")).length() < 200) {
        	monograph.put("action_d", true);
		}
		if ((String)monograph.get("pharmacodynamics") != null && ((String)monograph.get("pharmacodynamics")).length() < 200) {
        	monograph.put("pharmacodynamics_d", true);
		}
		if ((String)monograph.get("pharmacokinetics") != null && ((String)monograph.get("pharmacokinetics")).length() < 200) {
        	monograph.put("pharmacokinetics_d", true);
		}

		// The class names are joined with no separator and the total length is tested. Names of
		// 120 and 90 characters give 210, so mimsclass_has is set but mimsclass_d is not.
		ArrayList mimsclasses = (ArrayList)monograph.get("mimsclasses");
		if (mimsclasses != null && mimsclasses.size() > 0) {
			monograph.put("mimsclass_has", true);
			Iterator it = mimsclasses.iterator();
			StringBuffer sb = new StringBuffer();
			while (it.hasNext()) {
				HashMap hm = (HashMap)it.next();
				String ph_class = (String)hm.get("p_name");
				sb.append(ph_class);
			}
			if (sb.length() < 200) {
				monograph.put("mimsclass_d", true);
			}
		}
		
		if ((String)monograph.get("atc_classification") != null && ((String)monograph.get("atc_classification")).length() < 200) {
        	monograph.put("atc_classification_d", true);
		}
		if ((String)monograph.get("poison_schedule") != null && ((String)monograph.get("poison_schedule")).length() < 200) {
        	monograph.put("poison_schedule_d", true);
		}
		if ((String)monograph.get("special_feature") != null && ((String)monograph.get("special_feature")).length() < 200) {
        	monograph.put("special_feature_d", true);
		}
		if ((String)monograph.get("food_interaction") != null && ((String)monograph.get("food_interaction")).length() < 200) {
        	monograph.put("food_interaction_d", true);
		}
	}
	
	/**
	 * Removes the markup of anchors whose opening tag points to "/diagnoses/" or "/interaction/"
	 * and keeps their text. For example, <a href="/diagnoses/x">Fever</a> becomes Fever.
	 */
	static String stripLinks(String monographContent) {
		ArrayList arrlist = new ArrayList();
		String newcontent = new String(monographContent);
		// Every tag is collected before any replacement, so tags removed in an earlier pass are
		// not found again (indexOf returns -1) and are skipped.
		Pattern p = Pattern.compile("<[^>]+>");
		Matcher m = p.matcher(newcontent);
		while (m.find()) {
			arrlist.add(m.group(0));
		}
		
		String newstr = monographContent;
		
		for (int i = 0; i < arrlist.size(); i++) {
			String gr0 = (String)arrlist.get(i);
			if (gr0.contains("/diagnoses/") || gr0.contains("/interaction/")) {
				int start = newstr.indexOf(gr0);
				if (start != -1) {
					// The span runs from the first occurrence of the tag to the next closing
					// anchor; adding 4 includes the "</a>" itself.
					int end = newstr.indexOf("</a>", start);
					if (end != -1) {
						end += 4;
						String replace_this = newstr.substring(start, end);
						String replace_with = new String(replace_this).replaceAll("<[^>]+>", "");
						StringBuilder sb10 = new StringBuilder();
			    	    sb10.append("stripping --- ");
			    	    sb10.append(replace_this);
			    	    sb10.append("replace with");
			    	    sb10.append(replace_with);
						// replace changes every identical copy of the span, not just the first one
						// found.
						newstr = newstr.replace(replace_this, replace_with);
					}
				}
			}
		}
		return newstr;
	}
	
	/**
	 * Renders the monograph map with the named asset template, strips unwanted anchors, rewrites
	 * links to call the JavaScript bridge, fills in the packing and price block, loads the HTML
	 * into the web view and records the screen for analytics. IO errors are only printed, and the
	 * progress dialog is left as it is.
	 */
	static void loadTemplate(final MonographInfoChooserActivity activity, Map monograph, String templateFileName) {
		try {
		    BufferedReader template_in = new BufferedReader(new InputStreamReader(activity.getAssets().open(templateFileName)));
		    // emptyStringIsFalse makes empty strings count as false in template sections, so empty
		    // fields hide their blocks just like missing ones.
		    Template tmpl = Mustache.compiler().emptyStringIsFalse(true).compile(template_in);
		    template_in.close();
			monograph.get("monographs");

			// These keys are added after compiling but before execute, so the template can read
			// them.
			monograph.put("countrycode", "IN");
			monograph.put("MONO_TYPE", activity.monographType);
		    
		    WebView webview = (WebView)activity.findViewById(R.id.webpage);
		    webview.setVisibility(View.VISIBLE);
		    WebSettings settings = webview.getSettings();
		    settings.setJavaScriptEnabled(true);
		    WebAppInterfaceHandler wai = new WebAppInterfaceHandler(activity, monograph);
		    // The bridge is registered as "Android" because the onclick handlers written below
		    // call Android.callJSONParameter.
		    webview.addJavascriptInterface(wai, "Android");
		    
		    String monographContent = tmpl.execute(monograph);
		    monographContent = stripLinks(monographContent);
		    // Removes empty named anchors in the attribute orders and index widths that appear in
		    // the content. Patterns with one-digit and two-digit indexes are needed separately
		    // because each [0-9] matches exactly one digit.
		    monographContent = monographContent.replaceAll("<a name=\"OLE_LINK[0-9][0-9]\" tabindex=\"[0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"[0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"-1\" name=\"OLE_LINK[0-9][0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"[0-9][0-9]\" name=\"OLE_LINK[0-9][0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"[0-9]\" name=\"OLE_LINK[0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"[0-9]\" name=\"OLE_LINK[0-9]\"><strong><br>\\r\\n</strong></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK[0-9][0-9]\" tabindex=\"-1\"></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"-1\"></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK[0-9]\" tabindex=\"[0-9]\"><strong><br>\\r\\n</strong></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK2\" tabindex=\"-1\">（</a>", "（");
			monographContent = monographContent.replaceAll("<a name=\"OLE_LINK17\" tabindex=\"-1\"><br>\\r\\n</a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"[0-9]\" name=\"[^\"]*\"></a>", "");
			monographContent = monographContent.replaceAll("<a name=\"[^\"]*\" tabindex=\"[0-9]\"></a>", "");
			monographContent = monographContent.replaceAll("<a tabindex=\"-1\" name=\"OLE_LINK[0-9]\"></a>", "");
			
			// Only the part between the fragment markers gets its http links turned into bridge
			// calls. A marker at index 0 is not handled, because the test is start_point > 0.
			int start_point = monographContent.indexOf("***start:fragment***");
			int end_point = monographContent.indexOf("***end:fragment***");
			if (start_point > 0) {
				String content_brief = monographContent.substring(start_point, end_point);
				String content_brief_new = content_brief.replaceAll("class=\"HtmlToolTip\"", "");
				// The captured URL goes into an onclick argument in the form
				// 'open_url|<url>|<table title>', and the href is dropped, so the bridge opens the
				// link instead of the web view.
				content_brief_new = content_brief_new.replaceAll("href=\"http([^<]*)\" ", " class='single image-link' onclick=\"Android.callJSONParameter('open_url|http$1|" + activity.getString(R.string.str_tablediagram) + "');\"");
				monographContent = monographContent.replace(content_brief, content_brief_new);
			  	monographContent = monographContent.replace("***start:fragment***", "");
			  	monographContent = monographContent.replace("***end:fragment***", "");
			}
			
			monographContent = monographContent.replaceAll("class=\"HtmlToolTip\"", "");
			// Outside the fragment, http links that wrap an image have their href and image source
			// text removed.
			monographContent = monographContent.replaceAll("href=\"http([^<]*)\"><img src=\"http([^<]*)", "");
			monographContent = monographContent.replaceAll("<a  </a>", "");
			
			String s101 = "Medisource Class";
		    String s11 = "Pharmadex Class";
			// Replaces one class heading label with another in the rendered text.
			if (monographContent.contains(s101)) {
				monographContent = monographContent.replace(s101, s11);
			}
			
			// The packing block depends on the "type" value inside the monograph, which is
			// separate from the MONO_TYPE key taken from the activity above.
			String type = monograph.get("type") == null ? "" : monograph.get("type").toString();
			// Boolean.TRUE.equals treats a missing or non-Boolean value as false.
			boolean flag = Boolean.TRUE.equals(monograph.get("packing_and_price_click_to_view"));
			
			// Only types B and V get a packing and price section. B uses the image-view template
			// when the click-to-view flag is set; V uses its own template.
			if (type.equals("B") || type.equals("V")) {
				String tem = null;
				if (type.equals("B")) {
					if (flag) {
						tem = "packing_price_view_image.mustache";
					} else {
						tem = "packing_price.mustache";
					}
				} else {
					tem = "packing_price-vi.mustache";
				}
				
			    BufferedReader p_in = new BufferedReader(new InputStreamReader(activity.getAssets().open(tem)));
			    Template p_tmpl = Mustache.compiler().emptyStringIsFalse(true).compile(p_in);
			    p_in.close();
				String pt = p_tmpl.execute(monograph);
				String last_content="";
				
				// The bahasa template gets the fixed text "bahasa" in place of [MONOGRAPH_TYPE];
				// every other template gets the monograph's type letter.
				if (templateFileName.equals("bahasa.mustache")) {
					last_content = monographContent.replace("[PACKING_PRICE]", pt).replace("[MONOGRAPH_TYPE]", "bahasa");
				} else {
					last_content = monographContent.replace("[PACKING_PRICE]", pt).replace("[MONOGRAPH_TYPE]", type);
				}
				String filename="";
				
        		if ( "IN".equals("VN") ) {
        			filename="view_image_vi.png";
        			last_content = last_content.replace("[FILENAME.PNG]", filename);
        		} else {
        			if ( "IN".equals("CN") ) {
        				filename="button_view_ZH-CHS.png";
        				last_content = last_content.replace("[FILENAME.PNG]", filename);
        			} else {
            			filename="button_view_EN.png";
            			last_content = last_content.replace("[FILENAME.PNG]", filename);
        			}
        		}
        		monographContent = last_content;
			}
			
			StringBuilder sb11 = new StringBuilder();
	    	sb11.append("Section monograph content = ");
	    	sb11.append(monographContent);
		    // The asset base URL lets relative images and scripts in the HTML load from the app's
		    // assets folder.
		    webview.loadDataWithBaseURL("file:///android_asset/", monographContent, "text/html", "UTF-8", null);
			  // The dialog is dismissed when the page finishes loading rather than when loading
			  // starts, so the spinner covers the rendering time.
			  webview.setWebViewClient(new WebViewClient() {
				  @Override
				  public void onPageFinished(WebView view, String url) {
					  if (activity.progressDialog != null) {
						  activity.progressDialog.dismiss();
					  }
				  }
			  });
			  
			  // A template not listed below leaves the screen name empty rather than keeping the
			  // previous one.
			  activity.screenName = "";
			  
			  if (templateFileName.equals("brief.mustache") 
					|| templateFileName.equals("brief-zh.mustache")
					|| templateFileName.equals("brief-vi.mustache")) {
				  activity.screenName = "DRUG_INFO_BRIEF";
			  } else {
				  if (templateFileName.equals("full.mustache") 
					 || templateFileName.equals("full-zh.mustache")
					 || templateFileName.equals("full-vi.mustache")) {
					  activity.screenName = "DRUG_INFO_FULL";
				  } else if (templateFileName.equals("vidal.mustache") 
						|| templateFileName.equals("vidal-zh.mustache")
						|| templateFileName.equals("vidal-vi.mustache")) {
					  activity.screenName = "DRUG_INFO_VIDAL";
				  } else if (templateFileName.equals("generic.mustache") 
						|| templateFileName.equals("generic-zh.mustache")
						|| templateFileName.equals("generic-zh-other.mustache")
						|| templateFileName.equals("generic-vi.mustache")
						|| templateFileName.equals("generic-in.mustache")) {
					  activity.screenName = "GENERIC_INFO";
				  } else if (templateFileName.equals("blank.mustache")) {
					  activity.screenName = "Monograph Not Found";
				  } else if (templateFileName.equals("bahasa.mustache")) {
					  activity.screenName = "View Bahasa Monograph";
				  }
			  }
			  AnalyticsTracker.trackScreen(activity.getApplication(), 
					  "DRUG", activity.screenName, activity.brandName, TrackingProperty.PROP_1, PlatformType.SECOND);

		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	}
	
	 /**
	  * Handles results from both the monograph and the login tasks. A null result means the
	  * request failed, and a network error dialog is shown. Otherwise the status and body are
	  * handled on the UI thread, because the branches touch views and dialogs.
	  */
	 @SuppressWarnings("unchecked")
	 @Override
	 public final void onResult(HashMap<String, String> result, final ApiAction requestType) {
			if (result == null) {
				if (progressDialog != null){
    				progressDialog.dismiss();
    			}
				boolean isRetry = false;
				String resultTitle = getString(R.string.str_request_error);
				String resultMsg = getString(R.string.str_network_error_long_desc);
				dialogHelper.showMessageDialog(MonographInfoChooserActivity.this, resultTitle, resultMsg, isRetry);
			} else {
				try {
					final String respString = result.get("RESPONSE_STRING");
					final String httpCodeString = result.get("RESPONSE_STATUS");
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Set when a branch starts another task, so the shared dialog stays up
							// until that task reports back.
							boolean requestPending = false;
							switch (requestType) {
								case MONOGRAPH:
										if(httpCodeString.equalsIgnoreCase(String.valueOf("200"))){
											try {
												new HashMap<String, HashMap>();
												ObjectMapper mapper = new ObjectMapper();    
												// The JSON body is parsed into a plain map that is
												// then used as the template context.
												Map monograph =  mapper.readValue(respString, HashMap.class);
												addTemplateFlags(MonographInfoChooserActivity.this, monograph, monographType);
												// The template follows the requested monograph type.
												// A type other than B, F or V loads nothing, and the
												// dialog is then dismissed at the end of run.
												if(monographType.equals("B")){
													// Load template dynamically according country:
													if("IN".equals("VN")) {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "brief-vi.mustache");
													} else if("IN".equals("CN")) {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "brief-zh.mustache");
													} else {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "brief.mustache");
													}
												} else if(monographType.equals("F")){
													if("IN".equals("CN")) {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "full-zh.mustache");
													} else {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "full.mustache");
													}
												} else if(monographType.equals("V")){
													if("IN".equals("VN")) {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "vidal-vi.mustache");
													} else {
														loadTemplate(MonographInfoChooserActivity.this, monograph, "vidal.mustache");
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
												ErrorDialogs.showHttpErrorDialog(MonographInfoChooserActivity.this, httpCodeString, ErrorType.MONOGRAPH);
												progressDialog.dismiss();
											}
										}
										else if(httpCodeString.equalsIgnoreCase(String.valueOf("401"))){
											// Session expired: log in again
											final HashMap<String, String> sessionData = userPrefs5.getUserPrefsMap();
											// A new dialog replaces the field, so later dismiss
											// calls act on this one.
											progressDialog = new ProgressDialog(MonographInfoChooserActivity.this);
											progressDialog.setMessage(getString(R.string.str_please_wait));
											progressDialog.setIndeterminate(false);
											progressDialog.setCancelable(true);
											progressDialog.show();
											
											userEmail = sessionData.get("email");
											userPassword = sessionData.get("password");
											sessionData.get("profession");
											sessionData.get("specialty");
											
											loginTask = new LoginTask(MonographInfoChooserActivity.this);
											loginTask.execute(userEmail, userPassword);
											requestPending = true;
										} else {
											// Show error message.
											ErrorDialogs.showHttpErrorDialog(MonographInfoChooserActivity.this, httpCodeString, ErrorType.MONOGRAPH);
										    // Reload template with description [Monograph not found]
										    Map m = new HashMap();
											m.put("description", getString(R.string.drugs_monograph_unable_to_display_desc));
											loadTemplate(MonographInfoChooserActivity.this, m, "blank.mustache");
										}
									break;
									
								case LOGIN:
									// 404 is also parsed, because error values such as
									// USER_NOT_FOUND are read from the response body.
									if (httpCodeString.equalsIgnoreCase(String.valueOf("200"))
											|| httpCodeString.equalsIgnoreCase(String.valueOf("404"))) {
										try {
											JSONObject rootObj = new JSONObject(respString);
											JSONObject resObj = rootObj.getJSONObject("MIMSCONSULT_RESPONSE");
											
											String errorMsg = resObj.getString("value");
											// Any value other than the two error codes is taken as
											// the new session token.
											if (errorMsg.equalsIgnoreCase("INVALID_CREDENTIAL")) {
												if (progressDialog != null) {
													progressDialog.dismiss();
												}
											} else {
												if (errorMsg.equalsIgnoreCase("USER_NOT_FOUND")) {
													if (progressDialog != null) {
														progressDialog.dismiss();
													}
												} else {
													userToken = errorMsg;
													
													HashMap<String, String> hm = userPrefs5.getUserPrefsMap();
													String savedProfession = hm.get("profession");
													String savedSpecialty = hm.get("specialty");
													
													// Save session
													if (savedProfession == null) {
														savedProfession = "N/A";
													}
													
													if (savedSpecialty == null) {
														savedSpecialty = "N/A";
													}
													
													final UserCredentials user = userPrefs5.getUserProfile();
													userPrefs5.saveLoginWithVersion(userEmail, 
													                      userPassword, 
													                      savedProfession, 
													                      savedSpecialty, 
										                                  userToken,
										                                  user.version);
													
													// The monograph is requested again only when all
													// three intent values are present; otherwise
													// requestPending stays false and the dialog is
													// dismissed.
													if (productName != null && brandName != null && monographType != null) {
														monographTask = new MonographTask(MonographInfoChooserActivity.this);
														
														monographTask.execute(productName, monographType, brandName, userEmail, userToken, user.version);
														requestPending = true;
													} 
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											ErrorDialogs.showHttpErrorDialog(MonographInfoChooserActivity.this, httpCodeString, ErrorType.LOGIN);
											progressDialog.dismiss();
										}
									} else {
										ErrorDialogs.showHttpErrorDialog(MonographInfoChooserActivity.this, httpCodeString, ErrorType.LOGIN);
										progressDialog.dismiss();
									}
									
									break;							
							}
							// Every branch that did not start a new task reaches this point, so
							// the dialog is closed once the handling is done.
							if (!requestPending) {
								progressDialog.dismiss();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void onCreate (Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.webview_nav);
			
			new ContentCache(getApplicationContext(), CacheKey.DEFAULT);
			
			Intent i = getIntent();
			productName = i.getStringExtra("m_p_name");
			monographType = i.getStringExtra("type");
			brandName = i.getStringExtra("p_brand_name");
			userPrefs5 = new SessionPreferences(getApplicationContext());
			i.getSerializableExtra("KEY_DATA");
			
			
			final HashMap<String, String> sessionData = userPrefs5.getUserPrefsMap();			
			// The dialog is shown before any task starts, so onResult always has a dialog to
			// dismiss.
			progressDialog = new ProgressDialog(MonographInfoChooserActivity.this);
			progressDialog.setMessage(getString(R.string.str_please_wait));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			
			
			String cachedToken = sessionData.get("token");
			// With a cached token the monograph is requested directly, using the stored email,
			// token and version. Without one, a login runs first and its result starts the
			// monograph request.
			if (cachedToken != null) {
				// If any of the three intent values is missing, no request is started.
				if (productName != null && brandName != null && monographType != null) {
					monographTask = new MonographTask(MonographInfoChooserActivity.this);
					
					monographTask.execute(productName, 
													monographType, 
													brandName,
													sessionData.get("email"),
												    sessionData.get("token"),
												    sessionData.get("version"));
				} 
			} else {
				userEmail = sessionData.get("email");
				userPassword = sessionData.get("password");
				sessionData.get("profession");
				sessionData.get("specialty");
				
				loginTask = new LoginTask(MonographInfoChooserActivity.this);
				loginTask.execute(userEmail, userPassword);
			}
			
			ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		    actionBar.setTitle(i.getStringExtra("name"));
		    
		    actionBar.setHomeAction(new ChooserBackAction(this));
			
		    webView = (WebView)findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			// If the ad fails, the web view's margins are set to zero. If it loads, the ads
			// container is made visible.
			showAd(webView, new AdListener() {
				@Override
				public void onAdFailedToLoad(int error) {
					RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)webView.getLayoutParams();
					rl.setMargins(0, 0, 0, 0);
					webView.setLayoutParams(rl);
				}
				
				@Override
				public void onAdLoaded() {
					RelativeLayout rl = (RelativeLayout)findViewById(R.id.ads_layout);
				    rl.setVisibility(View.VISIBLE);
				}
			});
		}
	 
		@Override
		public void onResume(){
			super.onResume();
			if (screenName != null) {
				AnalyticsTracker.trackScreen(getApplication(), 
						"DRUG", screenName, brandName, TrackingProperty.PROP_1, PlatformType.SECOND);
			}
		}
}
