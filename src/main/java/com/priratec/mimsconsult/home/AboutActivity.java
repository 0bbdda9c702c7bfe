/*
 * Shows the about screen. It sets up the toolbar with an up arrow, a title taken from a string
 * resource with one word swapped, and a fixed version label. It then renders a Mustache asset with
 * countryCode set to IN and loads the HTML into a WebView with JavaScript enabled. Any failure
 * while building the page is only printed, so the screen still opens without web content.
 */
package com.priratec.mimsconsult.home;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class AboutActivity extends BaseAppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(tb);
		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		String aboutTitle = getString(R.string.str_about_MIMS);
		// String.replace swaps every occurrence, not only the first.
		aboutTitle = aboutTitle.replace("MIMS", "CIMS");
		setTitle(aboutTitle);
		TextView appVerText= (TextView)findViewById(R.id.tv_app_version);
		appVerText.setText(" 1.8.0.10");
		try {
			WebView w = (WebView)findViewById(R.id.webView);
			String aboutTemplate = "about.mustache";
			if("IN".equals("VN")) {
				aboutTemplate = "about-vi.mustache";
			} else if("IN".equals("CN")) {
				aboutTemplate = "about-zh.mustache";
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(aboutTemplate)));
			WebSettings webSettings = w.getSettings();

			HashMap<String, String> scopes = new HashMap<String, String>();
			scopes.put("countryCode", "IN");

			webSettings.setJavaScriptEnabled(true);
			
			Mustache.Compiler compiler = Mustache.compiler();
			// With this setting, a section whose value is an empty string renders as false instead
			// of true.
			compiler = compiler.emptyStringIsFalse(true);
			Template tmpl;
			try {
				tmpl = compiler.compile(br);
			} finally {
				// Closing in finally releases the asset stream even when compile throws.
				br.close();
			}
			
			String aboutInfo = tmpl.execute(scopes);
			// The placeholder is filled after Mustache has run, so the template engine never sees
			// it.
			aboutInfo = aboutInfo.replace("[FONT-SIZE]", getString(R.string.about_desc_size));
			// The asset base URL lets relative links in the page resolve against the app's assets
			// folder.
			w.loadDataWithBaseURL("file:///android_asset/", aboutInfo , "text/html", "UTF-8", null);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
