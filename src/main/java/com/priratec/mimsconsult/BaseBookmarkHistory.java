/*
 * Provides shared tab handling for bookmark and history screens. setupTabs rebuilds enabledTabs
 * from a fixed set of content types while reading several caches. addTab inflates each tab's
 * indicator, labels it from a key string and stores a badge in the field for that key.
 * setBadgeCount then shows or hides such a badge. callPhone places a call, or asks for CALL_PHONE
 * first.
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.priratec.analytics.ServiceUrls;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.SessionPreferences;
import com.readystatesoftware.BadgeView_Bookmark;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;

public class BaseBookmarkHistory extends AbstractActivity {

	protected ContentCache dataStore;
	protected int currentTab = 0;
	protected int tabCountH, tabCountI, tabCountJ, tabCountK, tabCountL,
			tabCountM, tabCountN, tabCountO, tabCountP, tabCountQ;
	/**
	 * Replaced by a new list on every setupTabs call, so repeated calls do not duplicate entries;
	 * entries keep their insertion order.
	 */
	ArrayList<ContentType> enabledTabs = new ArrayList<ContentType>();

	public final void setupTabs() {
		enabledTabs = new ArrayList<ContentType>();
		enabledTabs.add(ContentType.DRUG);
		enabledTabs.add(ContentType.CALC);
		enabledTabs.add(ContentType.NEWS);
		userPrefs = new SessionPreferences(getApplicationContext());
		enabledTabs.add(ContentType.GENERAL_NEWS);
		dataStore = new ContentCache(getApplicationContext(),
				CacheKey.DISEASE_FOCUS_KEY);
		dataStore.getDiseaseFocusRows();
		enabledTabs.remove(ContentType.DISEASE_FOCUS);
		enabledTabs.add(ContentType.MULTIMEDIA);
		enabledTabs.add(ContentType.GUIDELINE);
		enabledTabs.add(ContentType.DISEASE_PORTAL);
		enabledTabs.add(ContentType.CONFERENCE_REPORT);
		enabledTabs.add(ContentType.INDUSTRY_HIGHLIGHT);
		enabledTabs.add(ContentType.MEDICAL_EVENTS);

		// dataStore is reassigned to each cache in turn, so after setupTabs it refers to the
		// industry-highlight cache.
		dataStore = new ContentCache(getApplicationContext(),
				CacheKey.MULTIMEDIA_KEY);
		dataStore.getMultimediaRows();

		dataStore = new ContentCache(getApplicationContext(),
				CacheKey.DISEASE_FOCUS_KEY);
		dataStore.getDiseaseFocusRows();

		// Special reports are only offered when cached industry highlights exist
		dataStore = new ContentCache(getApplicationContext(),
				CacheKey.INDUSTRY_HIGHLIGHT_KEY);
		if (dataStore.getPubNewsList(NewsSectionType.INDUSTRY_HIGHLIGHT) == null)
			enabledTabs.remove(ContentType.INDUSTRY_HIGHLIGHT);

	}

	protected final void setBadgeCount(BadgeView_Bookmark count, int countOfBadge) {
		count.setTextSize(16);
		count.setBadgeBackgroundColor(Color.RED);
		count.show();

		// A count of 0 hides the badge even though show() was called first; otherwise the text
		// becomes the count, so 3 shows "3".
		if (countOfBadge == 0)
			count.setVisibility(View.GONE);
		else {
			count.setVisibility(View.VISIBLE);
			count.setText(Integer.toString(countOfBadge));

		}
	}

	/**
	 * Each field stays null until addTab has run with its key, and a later addTab with the same
	 * key replaces it.
	 */
	BadgeView_Bookmark drugBadge, calcBadge, newsBadge, generalNewsBadge,
			guidelineBadge, industryHighlightBadge, conferenceBadge,
			diseaseFocusBadge, diseasePortalBadge, multimediaBadge,
			medicalEventBadge;

	protected final void addTab(String labelId, int drawableId, Intent intent,
			TabHost tabHost, String tab) {
		Context context = tabHost.getContext();
		TabHost.TabSpec spec = tabHost.newTabSpec(labelId);
		// Inflated with no parent; the TabHost takes this view as the tab's indicator.
		View tabIndicator = LayoutInflater.from(context).inflate(
				R.layout.tab_item, null);

		final TextView title = (TextView) tabIndicator
				.findViewById(R.id.tabTitle);

		// The tab key, not labelId, picks the label and the badge field. "KEY_VIDEOS" creates a
		// badge that no field keeps, "KEY_DISEASE_FOCUS" fills multimediaBadge, and an unknown key
		// keeps the layout's own title and creates no badge.
		if (tab.equals("KEY_DRUGS")) {
			title.setText(R.string.str_drugs);
			drugBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_CALCS")) {
			title.setText(R.string.calculators_title);
			calcBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_NEWS")) {
			title.setText(R.string.news_cme_title);
			newsBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_VIDEOS")) {
			title.setText(R.string.str_multimedia);
			new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_GUIDELINES")) {
			title.setText(R.string.guideline_title);
			guidelineBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_DISEASE_PORTAL")) {
			title.setText(R.string.str_disease_resources);
			diseasePortalBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_INDUSTRY_HIGHLIGHT")) {
			title.setText(R.string.str_special_reports);
			industryHighlightBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_CONFERENCE_REPORT")) {
			title.setText(R.string.special_report_conference_report);
			conferenceBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_DISEASE_FOCUS")) {
			title.setText(R.string.str_multimedia);
			multimediaBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_MEDICAL_EVENT")) {
			title.setText(R.string.str_events);
			medicalEventBadge = new BadgeView_Bookmark(context, title);
		} else if (tab.equals("KEY_GENERAL_NEWS")) {

			title.setText(R.string.home_general_news);
			generalNewsBadge = new BadgeView_Bookmark(context, title);

		} else if (tab.equals("KEY_DISEASE_FOCUS_REMAKE")) {
			title.setText(R.string.disease_focus_report);
			diseaseFocusBadge = new BadgeView_Bookmark(context, title);

		}

		spec.setIndicator(tabIndicator).setContent(intent);
		tabHost.addTab(spec);

	}

	/**
	 * Calls the number when CALL_PHONE is granted; otherwise keeps the number
	 * and requests the permission.
	 */
	protected final void callPhone(String number, Activity context) {

		if (ContextCompat.checkSelfPermission(context,
				android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

			// The number is kept in the static ServiceUrls.countryCode and the request uses
			// request code 1; no call is placed on this path.
			ServiceUrls.countryCode = number;
			ActivityCompat
					.requestPermissions(
							context,
							new String[] { android.Manifest.permission.CALL_PHONE },
							1);
		} else {

			{

				try {
					showCallDialog(context, number);
				} catch (Exception e) {

					// If showing the dialog with the given activity throws, it is retried once
					// with the parent activity's application context; a second failure propagates.
					showCallDialog(this.getParent().getApplicationContext(),
							number);

				}

			}
		}
	}

}
