/*
 * Builds labels and targets in step, so each list position indexes the matching activity class;
 * the three news-type flags share one row. A click copies the incoming intent, points it at the
 * chosen class, adds id, name and caller, and closes this menu.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

/**
 * Floating menu over a brand monograph: one row per resource kind the brand has (the "is...Exists"
 * extras); a row opens that resource screen for the brand.
 */
public class FloatingMonographMenuActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Parallel to the labels list in onCreate; both must receive entries in the same order, or
	 * clicks open the wrong screen.
	 */
	private final ArrayList<Class<?>> targets = new ArrayList<Class<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		ArrayList<String> labels = new ArrayList<String>();
		if (intent.getBooleanExtra("isResourceNewsExists", false) || intent.getBooleanExtra("isResourceClinicalExists", false)
				|| intent.getBooleanExtra("isResourceSpecialReportExists", false)) {
			labels.add(getString(R.string.str_news_cme));
			targets.add(PubResourceMainLayout.class);
		}
		if (intent.getBooleanExtra("isResourceMultimediaExists", false)) {
			labels.add(getString(R.string.str_multimedia));
			targets.add(PubResourceMultimediaListActivity.class);
		}
		if (intent.getBooleanExtra("isBrandResourceExists", false)) {
			labels.add(getString(R.string.str_brand_resource));
			targets.add(BrandResourceListActivity.class);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Copying the intent forwards every extra this menu received, including the is...Exists
		// flags, before id, name and caller are added.
		Intent intent = new Intent(getIntent()).setClass(this, targets.get(position));
		intent.putExtra("id", getIntent().getStringExtra("brandId"));
		intent.putExtra("name", getIntent().getStringExtra("display_name"));
		intent.putExtra("caller", "Monograph");
		startActivity(intent);
		// Finishing removes this menu, so it is not left beneath the screen it opened.
		finish();
	}
}
