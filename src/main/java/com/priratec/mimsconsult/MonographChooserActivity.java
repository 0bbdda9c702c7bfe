/*
 * Renders a chooser page listing several monographs for one product. The serialized list from the
 * "data" extra is stamped with the product name from "p_name", wrapped under "monographs", run
 * through the monograph-chooser.mustache asset and loaded into the WebView. The same map is also
 * exposed to page scripts as "Android".
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.priratec.mimsconsult.utils.WebAppInterfaceHandler;
import com.samskivert.mustache.Mustache;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MonographChooserActivity extends Activity
{

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.webview);
		Intent intent = getIntent();
		ArrayList arraylist = (ArrayList)intent.getSerializableExtra("data");
		int k;
		// Every entry gets the same brand name so the template can print it in each row. Each
		// entry must be a HashMap, or the cast throws ClassCastException.
		for (int i = 0; i < arraylist.size(); i++)
		{
			HashMap hashmap = (HashMap)arraylist.get(i);
			hashmap.put("p_brand_name", intent.getStringExtra("p_name"));
			arraylist.set(i, hashmap);
		}

		Map templateData = new HashMap();
		templateData.put("monographs", arraylist);
		WebView webview = (WebView)findViewById(R.id.webpage);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setJavaScriptEnabled(true);
		// The bridge holds the same templateData map the page is rendered from, so script
		// callbacks see the list with the brand names already added.
		webview.addJavascriptInterface(new WebAppInterfaceHandler(this, templateData), "Android");
		BufferedReader reader;
		try
		{
			reader = new BufferedReader(new InputStreamReader(getAssets().open("monograph-chooser.mustache")));
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
			reader = null;
		}
		String html = Mustache.compiler().emptyStringIsFalse(true).compile(reader).execute(templateData);
		try
		{
			if (reader != null)
				reader.close();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		// The asset base URL lets relative image, style and script references in the generated
		// HTML resolve to bundled assets.
		webview.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
		k = arraylist.size();
		Integer.toString(k);
	}
}
