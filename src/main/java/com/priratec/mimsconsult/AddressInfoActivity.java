/*
 * Renders address details as an HTML page. A Mustache template from the assets is filled with the
 * map passed in the launching intent, and the HTML loads into a WebView. The same map is exposed
 * to the page's JavaScript through a handler object. A progress dialog is shown before rendering
 * and dismissed once the page is handed to the WebView.
 */
package com.priratec.mimsconsult;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.priratec.mimsconsult.utils.ActionBar;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AddressInfoActivity extends AbstractActivity {
	private WebView webView;
	private ProgressDialog progressDialog;
	private String addressTitle;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_nav);
		addressTitle = getString(R.string.str_address);
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle(addressTitle);
		BackNavigationAction go = new BackNavigationAction(this);
		actionBar.setHomeAction(go);

		webView = (WebView)findViewById(R.id.webpage);
		webView.setVisibility(View.VISIBLE);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.str_please_wait));
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();

		// With the locale fixed to "IN", neither branch matches and the default template is always
		// used.
		String locale = "IN";
		String templateFileName = "address_info.mustache";
		if (locale.equals("CN")) templateFileName = "address_info-zh.mustache";
		else if(locale.equals("VN")) templateFileName = "address_info-vi.mustache";

		// The map comes from the intent extra "data" and feeds both the template and the
		// JavaScript bridge.
		HashMap<String, String> data = (HashMap<String, String>) getIntent().getSerializableExtra("data");
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(getAssets().open(templateFileName)));
			// With emptyStringIsFalse, an empty value counts as false in a section, so blocks for
			// empty fields are left out.
			Template template = Mustache.compiler().emptyStringIsFalse(true).compile(reader);
			WebView webView = (WebView)findViewById(R.id.webpage);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			// The handler is reachable from page scripts under the name "Android"; JavaScript is
			// enabled just before for that reason.
			webView.addJavascriptInterface(new WebAppInterfaceHandler(this, data), "Android");
			String result = template.execute(data);
			String unescaped = AppUtils.unescapeApostrophes(result);
			// Restores the double-escaped degree entity: "&amp;deg;" becomes "&deg;" and renders
			// as a symbol.
			unescaped = unescaped.replace("&amp;deg;", "&deg;");
			// The asset base URL lets relative links in the HTML resolve to files in the app's
			// assets folder.
			webView.loadDataWithBaseURL("file:///android_asset/", unescaped, "text/html", "utf-8", null);

			// When rendering throws, this line is skipped and the dialog stays up; it was made
			// cancelable so the user can dismiss it.
			if (progressDialog != null) progressDialog.dismiss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null) try { reader.close(); } catch (Exception ignored) { }
		}

		// The field webView is used here, not the local one inside the try block; both come from
		// the same view id.
		RelativeLayout.LayoutParams vlp = (RelativeLayout.LayoutParams)webView.getLayoutParams();
		vlp.setMargins(0, 0, 0, 0);
		webView.setLayoutParams(vlp);
	}
}
