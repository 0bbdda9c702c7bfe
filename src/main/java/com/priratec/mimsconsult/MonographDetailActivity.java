/*
 * Shows a single section of a drug monograph in a WebView. onCreate reads an optional DATA map, a
 * required MONOGRAPH map, and TITLE and TAG from the intent. It renders only the first section
 * field it finds, using a matching Mustache asset, and most branches pass that fragment to
 * displaySection, which wraps it in a page template. For the poison schedule it first logs in
 * again through LoginTask, then starts a ServiceTask, and renders the list when onResult hands a
 * GET_POISON_SCHEDULE reply to ResponseHandler on the UI thread. The progress dialog shown in
 * onCreate is closed by a page client, an error path or the empty case.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.LoginTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.services.ServiceTask;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class MonographDetailActivity extends AbstractActivity
	implements ServiceCallback
{

	/**
	 * Optional source of section fields; when null, onCreate reads them from monograph instead.
	 */
	private HashMap<String, Object> data;
	/**
	 * Must be present in the intent: onCreate writes to it without a null check, and it is the map
	 * given to templates and the script bridge.
	 */
	HashMap<String, Object> monograph;
	private String title;
	String tag;
	private WebView webView;
	private LoginTask loginTask;
	ProgressDialog progressDialog;
	SessionPreferences userPrefs;
	String email;
	String password;
	String sessionToken;
	ServiceTask sessionTask;
	private ErrorDialogs alertHelper = new ErrorDialogs();
	/**
	 * Set in onCreate and read later by the login handler as the value sent with the schedule
	 * request.
	 */
	String poisonSchedule = null;

	public MonographDetailActivity()
	{
	}

	private void displaySection(HashMap<String, Object> map, String value, String sectionTag, boolean specific)
	    throws IOException
	{
		String templateFile = "blank.mustache";
		if ("IN".equals("CN"))
			templateFile = "blank-zh.mustache";
		else
		if ("IN".equals("VN"))
		{
			if (map.get("type").toString().equals("V"))
				templateFile = "blank-vidal.mustache";
			else
			if (map.get("type").toString().equals("F"))
				templateFile = "blank.mustache";
			else
				templateFile = "blank-vi.mustache";
		} else
		if (map.get("type").toString().equals("G") && map.get("display_name").toString().equals(""))
			map.put("display_name", map.get("name"));
		BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(templateFile)));
		// The template is fully parsed at this point, so the reader can be closed before executing
		// it.
		Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
		reader.close();
		WebView webview = (WebView)findViewById(R.id.webpage);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setJavaScriptEnabled(true);
		String displayValue = value;
		if (specific)
			displayValue = "";
		map.put("display_value", displayValue);
		map.put("display_tag", sectionTag);
		String displayType = "default";
		if (specific)
			displayType = "specific";
		map.put("display_type", displayType);
		webview.addJavascriptInterface(new WebAppInterfaceHandler(this, map), "Android");
		String detailInfo = value;
		if (!specific)
			detailInfo = "";
		// Order matters: stripLinks runs on the template output, so links in display_value are
		// flattened, but a specific fragment is spliced in afterwards and keeps its links. The
		// class label is then swapped across the whole page.
		String html = stripLinks(template.execute(map)).replace("@DETAIL_INFO@", detailInfo).replace("MIMS Class", "CIMS Class");
		StringBuilder logMessage = new StringBuilder("Section monograph content = ");
		logMessage.append(html);
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		// This client closes the progress dialog once the page has loaded.
		webview.setWebViewClient(new SectionPageClient());
	}

	// Replaces diagnosis and interaction links with their plain text
	private static String stripLinks(String html)
	{
		ArrayList htmlTags = new ArrayList();
		String original = new String(html);
		// Every tag is collected first from an unchanged copy, so later replacements on html do
		// not disturb the scan.
		Matcher matcher = Pattern.compile("<[^>]+>").matcher(original);
		while (matcher.find())
		{
			String htmlTag = matcher.group(0);
			htmlTags.add(htmlTag);
			StringBuilder logMessage = new StringBuilder("stripping --- ");
			logMessage.append(htmlTag);
		}

		for (int i = 0; i < htmlTags.size(); i++)
		{
			String htmlTag = (String)htmlTags.get(i);
			if (htmlTag.contains("/diagnoses/") || htmlTag.contains("/interaction/"))
			{
				// The search runs in the current html, so a tag whose identical links were all
				// replaced earlier gives -1 and is skipped.
				int linkStart = html.indexOf(htmlTag);
				if (linkStart != -1)
				{
					// The link runs to the first closing anchor after the tag, and the 4 covers
					// the length of "</a>". For example, <a href="/interaction/7">Warfarin</a>
					// becomes Warfarin.
					int linkEnd = html.indexOf("</a>", linkStart);
					if (linkEnd != -1)
					{
						linkEnd += 4;
						String link = html.substring(linkStart, linkEnd);
						String linkText = new String(link);
						linkText = linkText.replaceAll("<[^>]+>", "");
						StringBuilder logMessage = new StringBuilder("stripping --- ");
						logMessage.append(link);
						logMessage.append("replace with");
						logMessage.append(linkText);
						// replace swaps every identical copy of the link at once.
						html = html.replace(link, linkText);
					}
				}
			}
		}

		return html;
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.webview_nav);
		userPrefs = new SessionPreferences(getApplicationContext());
		HashMap<String, String> userPrefsMap = userPrefs.getUserPrefsMap();
		email = userPrefsMap.get("email");
		password = userPrefsMap.get("password");
		Intent intent = getIntent();
		data = (HashMap)intent.getSerializableExtra("DATA");
		monograph = (HashMap)intent.getSerializableExtra("MONOGRAPH");
		// Country code added so the templates rendered from monograph can branch on it.
		monograph.put("countrycode", "IN");
		title = intent.getStringExtra("TITLE");
		tag = intent.getStringExtra("TAG");
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(title);
		actionBar.setHomeAction(new MonographDetailBackAction(this));
		webView = (WebView)findViewById(R.id.webpage);
		webView.setVisibility(View.VISIBLE);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.str_please_wait));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		// Shown before rendering; each branch below closes it on failure, and on success it is
		// closed directly or by a page client.
		progressDialog.show();
		String desc;
		ArrayList packingAndPrice;
		ArrayList mimsClass;
		ArrayList pregnancyCategory;
		HashMap featuredProduct;
		String pregnancyText;
		// DATA, when present, overrides monograph as the source of the fields. The featured
		// product is then its featured_product entry, otherwise monograph itself.
		if (data != null)
		{
			desc = (String)data.get("desc");
			packingAndPrice = (ArrayList)data.get("packing_and_price");
			mimsClass = (ArrayList)data.get("mimsclass");
			pregnancyCategory = (ArrayList)data.get("pregnancy_category");
			featuredProduct = (HashMap)data.get("featured_product");
			pregnancyText = (String)data.get("pregnancy_category_not_formatted_text");
			poisonSchedule = (String)data.get("poison_schedule");
		} else
		{
			desc = (String)monograph.get("desc");
			packingAndPrice = (ArrayList)monograph.get("packing_and_price");
			mimsClass = (ArrayList)monograph.get("mimsclass");
			pregnancyCategory = (ArrayList)monograph.get("pregnancy_category");
			featuredProduct = monograph;
			pregnancyText = (String)monograph.get("pregnancy_category_not_formatted_text");
			poisonSchedule = (String)monograph.get("poison_schedule");
		}
		// Only the first non-null field is shown, in this order: desc, packing and price, class,
		// unformatted pregnancy text, pregnancy category, poison schedule, featured product. If
		// none is set, the dialog is just closed.
		if (desc != null)
			try
			{
				// Turns each href into an onclick that calls Android.callJSONParameter with
				// 'open_url|target|' plus the table-diagram label; e.g. href="t1.gif" becomes
				// onclick for open_url|t1.gif. An href is left as is when Interaction/Search or
				// diagnoses/Info appears anywhere after it on the same line.
				String html = desc.replaceAll("href=\"(?!.*Interaction/Search|.*diagnoses/Info)([^<]\\S*)\"", (new StringBuilder("class='single image-link' onclick=\"Android.callJSONParameter('open_url|$1|")).append(getString(R.string.str_tablediagram)).append("');\"").toString());
				monograph.remove("desc");
				// Stored back so the script bridge map carries the rewritten description.
				monograph.put("desc", html);
				// Not specific, so the description reaches the page through display_value and its
				// diagnosis and interaction links are flattened.
				displaySection(monograph, html, tag, false);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
			catch (Exception exception)
			{
				progressDialog.dismiss();
				exception.printStackTrace();
			}
		else
		if (packingAndPrice != null)
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("packing_price_html.mustache")));
				// Renders from data if present, drops the HtmlToolTip class, and rewrites http
				// links followed by a space into open_url calls.
				String html = Mustache.compiler().emptyStringIsFalse(true).compile(reader).execute(data != null ? data : monograph).replaceAll("class=\"HtmlToolTip\"", "").replaceAll("href=\"http([^<]*)\" ", (new StringBuilder(" class='single image-link' onclick=\"Android.callJSONParameter('open_url|http$1|")).append(getString(R.string.str_tablediagram)).append("');\"").toString());
				reader.close();
				// Specific, so the table is spliced in after link stripping and keeps its open_url
				// links.
				displaySection(monograph, html, tag, true);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				e.printStackTrace();
			}
		else
		if (mimsClass != null)
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("mimsclass.mustache")));
				String html = Mustache.compiler().emptyStringIsFalse(true).compile(reader).execute(monograph);
				reader.close();
				displaySection(monograph, html, tag, true);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				e.printStackTrace();
			}
		else
		if (pregnancyText != null)
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("pregnancy_unformated.mustache")));
				Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
				reader.close();
				String type = (String)monograph.get("type");
				// type and country_code are copied onto whichever map is rendered, so the template
				// sees them even when rendering DATA.
				HashMap<String, Object> source = data != null ? data : monograph;
				source.put("country_code", "IN");
				source.put("type", type);
				WebView webview = (WebView)findViewById(R.id.webpage);
				webview.setVisibility(View.VISIBLE);
				webview.getSettings().setJavaScriptEnabled(true);
				// This page is loaded directly without displaySection; PregnancyPageClient closes
				// the dialog when loading ends.
				webview.loadDataWithBaseURL("file:///android_asset/", template.execute(source), "text/html", "UTF-8", null);
				webview.setWebViewClient(new PregnancyPageClient());
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				e.printStackTrace();
			}
		else
		if (pregnancyCategory != null)
			try
			{
				String type = (String)monograph.get("type");
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("pregnancy.mustache")));
				Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
				reader.close();
				HashMap<String, Object> source = data != null ? data : monograph;
				source.put("country_code", "IN");
				source.put("type", type);
				String html = template.execute(source);
				displaySection(monograph, html, tag, true);
				if (progressDialog != null)
					progressDialog.dismiss();
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				e.printStackTrace();
			}
		else
		if (poisonSchedule != null)
		{
			// The poison schedule is fetched after logging in again
			loginTask = new LoginTask(this);
			// Uses the saved credentials; the dialog stays open and the reply comes back through
			// onResult as a LOGIN action.
			loginTask.execute(new String[] {
				email, password
			});
		} else
		if (featuredProduct != null)
			try
			{
				String templateFile;
				if ("IN".equals("ID"))
					templateFile = "featured_product-id.mustache";
				else
					templateFile = "featured_product.mustache";
				BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(templateFile)));
				Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
				reader.close();
				WebView webview = (WebView)findViewById(R.id.webpage);
				webview.setVisibility(View.VISIBLE);
				webview.getSettings().setJavaScriptEnabled(true);
				// The bridge gets monograph, while the template renders featuredProduct, which may
				// be the DATA entry.
				webview.addJavascriptInterface(new WebAppInterfaceHandler(this, monograph), "Android");
				webview.loadDataWithBaseURL("file:///android_asset/", template.execute(featuredProduct), "text/html", "UTF-8", null);
				webview.setWebViewClient(new FeaturedProductPageClient());
			}
			catch (Exception e)
			{
				progressDialog.dismiss();
				e.printStackTrace();
			}
		else
			progressDialog.dismiss();
		// tag must be non-null and monograph must have a "name"; featured-product views are not
		// tracked.
		if (!tag.equals("featured_product"))
		{
			HashMap<TrackingProperty, String> properties = new HashMap<TrackingProperty, String>();
			properties.put(TrackingProperty.PROP_1, monograph.get("name").toString());
			properties.put(TrackingProperty.PROP_14, title);
			AnalyticsTracker.trackEvent(getApplication(), "DRUG", "DRUG_MONOGRAPH_SECTION", properties, PlatformType.SECOND);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)webView.getLayoutParams();
		layoutParams.setMargins(0, 0, 0, 0);
		webView.setLayoutParams(layoutParams);
	}

	/**
	 * A null result means the request produced nothing, so a network error dialog is shown.
	 * Otherwise status and body are handed to ResponseHandler on the UI thread, which dialogs and
	 * views require.
	 */
	@Override
	public final void onResult(HashMap<String, String> result, ApiAction action)
	{
		if (result == null)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
			alertHelper.showMessageDialog(this, getString(R.string.str_request_error), getString(R.string.str_network_error_long_desc), Boolean.valueOf(false));
			return;
		}
		try
		{
			String response = result.get("RESPONSE_STRING");
			String status = result.get("RESPONSE_STATUS");
			runOnUiThread(new ResponseHandler(action, status, response));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	private class ResponseHandler
		implements Runnable
	{

		private final ApiAction action;
		private final String status;
		private final String response;

		ResponseHandler(ApiAction apiAction, String responseStatus, String responseString)
		{
			action = apiAction;
			status = responseStatus;
			response = responseString;
		}

		@Override
		public final void run()
		{
			switch (action)
			{
			case LOGIN:
				try
				{
					// Only 200 and 404 bodies are parsed; any other status shows the login error
					// dialog.
					if (!status.equalsIgnoreCase("200") && !status.equalsIgnoreCase("404"))
					{
						ErrorDialogs.showHttpErrorDialog(MonographDetailActivity.this, status, ErrorType.LOGIN);
						progressDialog.dismiss();
						break;
					}
					// The reply's MIMSCONSULT_RESPONSE.value is either a rejection code or the new
					// session token. Either rejection code just closes the dialog.
					String value = new JSONObject(response).getJSONObject("MIMSCONSULT_RESPONSE").getString("value");
					if (value.equalsIgnoreCase("INVALID_CREDENTIAL"))
					{
						if (progressDialog != null)
							progressDialog.dismiss();
						break;
					}
					if (value.equalsIgnoreCase("USER_NOT_FOUND"))
					{
						if (progressDialog != null)
							progressDialog.dismiss();
						break;
					}
					sessionToken = value;
					HashMap<String, String> prefs = userPrefs.getUserPrefsMap();
					String profession = prefs.get("profession");
					String specialty = prefs.get("specialty");
					// A missing profession or specialty is saved as "N/A".
					String savedProfession = profession == null ? "N/A" : profession;
					String savedSpecialty = specialty == null ? "N/A" : specialty;
					userPrefs.saveLogin(email, password, savedProfession, savedSpecialty, sessionToken);
					UserCredentials credentials = userPrefs.getUserProfile();
					sessionTask = new ServiceTask(MonographDetailActivity.this);
					// Sends email, the fresh token, the poison schedule value and the profile
					// version to the service request.
					sessionTask.execute(new String[] {
						email, sessionToken, poisonSchedule, credentials.version
					});
				}
				catch (JSONException jsonexception)
				{
					jsonexception.printStackTrace();
					ErrorDialogs.showHttpErrorDialog(MonographDetailActivity.this, status, ErrorType.LOGIN);
					progressDialog.dismiss();
				}
				break;

			case GET_POISON_SCHEDULE:
				if (status.equalsIgnoreCase("200"))
				{
					ObjectMapper mapper = new ObjectMapper();
					try
					{
						// The reply is a JSON array, read by Jackson into a list of maps and
						// lists.
						ArrayList scheduleList = mapper.readValue(response, ArrayList.class);
						BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("poison.mustache")));
						Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
						reader.close();
						new HashMap();
						// poison.mustache reads the rows from this key on monograph.
						monograph.put("poison_schedule_list", scheduleList);
						monograph.put("display_tag", tag);
						String html = template.execute(monograph);
						// Specific, so the rendered schedule fills @DETAIL_INFO@;
						// SectionPageClient then closes the dialog.
						displaySection(monograph, html, tag, true);
					}
					catch (Exception exception)
					{
						progressDialog.dismiss();
						exception.printStackTrace();
					}
					break;
				}
				// A non-200 reply shows the poison schedule error and closes the dialog.
				ErrorDialogs.showHttpErrorDialog(MonographDetailActivity.this, status, ErrorType.POISON_SCHEDULE);
				progressDialog.dismiss();
				break;

			default:
				break;
			}
		}
	}


	private class SectionPageClient extends WebViewClient
	{

		@Override
		public final void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}


	/**
	 * Closes the dialog when the pregnancy page finishes loading.
	 */
	private class PregnancyPageClient extends WebViewClient
	{

		@Override
		public final void onPageFinished(WebView view, String url)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}


	/**
	 * Closes the dialog when the featured product page finishes loading.
	 */
	private class FeaturedProductPageClient extends WebViewClient
	{

		@Override
		public final void onPageFinished(WebView view, String url)
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

}
