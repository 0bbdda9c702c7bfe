/*
 * Hosts two tabs, one embedding EventsByMonthActivity and one embedding
 * GuidelinesCategoryActivity, each run as a child activity through a LocalActivityManager.
 * onCreate must create the manager and call dispatchCreate before tabHost.setup receives it, and
 * setup must run before addTab. The pause, resume and destroy callbacks forward to the manager so
 * the embedded activities follow this host's lifecycle.
 */
package com.priratec.mimsconsult;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.priratec.mimsconsult.utils.ActionBar;

import in.mimsconsult.mims.com.R;

public class EventsMainLayout extends AbstractActivity {
	private TabHost tabHost = null;
	private LocalActivityManager activityManager;
	private ActionBar actionBar;

	/**
	 * Inflates a custom indicator that shows the title. The same title also becomes the tab's tag.
	 */
	private void addTab(String title, Intent content) {
		LayoutInflater inflater = LayoutInflater.from(this.tabHost.getContext());
		View tab = inflater.inflate(R.layout.tab_item_underline, null);

		TextView tabTitle = (TextView) tab.findViewById(R.id.tabsText);
		tabTitle.setText(title);

		TabHost.TabSpec spec = tabHost.newTabSpec(title).setIndicator(tab).setContent(content);
		tabHost.addTab(spec);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.special_report_main_layout);
		// false turns off single mode, so both tab activities can stay alive at the same time.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		actionBar = (ActionBar) this.findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.event_list_activity_title);
		actionBar.setHomeAction(new EventsMainBackAction(this));
		tabHost = (TabHost) this.findViewById(android.R.id.tabhost);
		tabHost.setup(this.activityManager);
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		Intent tabByMonth = new Intent().setClass(EventsMainLayout.this, EventsByMonthActivity.class);
		TextView byMonth = new TextView(this);
		addTab("By Month", tabByMonth);
		Intent tabBySpeciality = new Intent().setClass(EventsMainLayout.this, GuidelinesCategoryActivity.class);
		TextView bySpeciality = new TextView(this);
		addTab("By Speciality", tabBySpeciality);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passes along whether the host itself is finishing, not just pausing.
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityManager.dispatchDestroy(isFinishing());
	}

}
