/*
 * onCreate starts CompanyInfoTask with the intent extras and the session's credentials. onResult
 * later receives the response map and shows an HTTP error dialog unless the status is "200".
 * Otherwise it parses the body as JSON and renders it through the Mustache template into the web
 * view.
 */
package com.priratec.mimsconsult;

import android.os.Bundle;
import android.webkit.WebView;

import com.priratec.mimsconsult.services.ApiAction;
import com.priratec.mimsconsult.services.CompanyInfoTask;
import com.priratec.mimsconsult.services.ServiceCallback;
import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.ErrorDialogs;
import com.priratec.mimsconsult.utils.ErrorType;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.priratec.mimsconsult.utils.UserCredentials;
import com.samskivert.mustache.Mustache;

import in.mimsconsult.mims.com.R;

import java.io.InputStreamReader;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Company of a drug (manufacturer, marketer or distributor): fetched with CompanyInfoTask from the
 * extras p_name, type and drug_p_name, shown with the address_info template.
 */
public class CompanyInformationActivity extends AbstractActivity implements ServiceCallback {
	WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_nav);
		String title = getIntent().getStringExtra("TITLE");
		((ActionBar) findViewById(R.id.actionbar)).setTitle(title != null ? title : getIntent().getStringExtra("display_name"));
		webView = (WebView) findViewById(R.id.webpage);
		UserCredentials user = new SessionPreferences(getApplicationContext()).getUserProfile();
		String drug = getIntent().getStringExtra("drug_p_name");
		// Arguments go in this order: p_name, type, email, token, version, drug name. A missing
		// drug_p_name is sent as an empty string.
		new CompanyInfoTask(this).execute(new String[] {getIntent().getStringExtra("p_name"), getIntent().getStringExtra("type"),
				user.email, user.token, user.version, drug == null ? "" : drug});
	}

	@Override
	public void onResult(HashMap<String, String> result, ApiAction action) {
		// A null result returns at once, with no dialog and no content loaded.
		if (result == null) return;
		try {
			if (!"200".equals(result.get("RESPONSE_STATUS"))) {
				ErrorDialogs.showHttpErrorDialog(this, result.get("RESPONSE_STATUS"), ErrorType.CONTENT);
				return;
			}
			HashMap<String, Object> company = new ObjectMapper().readValue(result.get("RESPONSE_STRING"), HashMap.class);
			InputStreamReader reader = new InputStreamReader(getAssets().open("address_info.mustache"));
			String html;
			try {
				// emptyStringIsFalse makes empty fields skip their sections, and defaultValue("")
				// renders missing fields as empty text.
				html = Mustache.compiler().emptyStringIsFalse(true).defaultValue("")
						.compile(reader).execute(company);
			} finally {
				// Closes the asset reader even when compiling or rendering throws.
				reader.close();
			}
			// The asset base URL lets relative links in the rendered page load files from the
			// app's assets.
			webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
		} catch (Exception e) {
			// Parse, asset and template failures are only logged, so the web view keeps whatever
			// it showed before.
			e.printStackTrace();
		}
	}
}
