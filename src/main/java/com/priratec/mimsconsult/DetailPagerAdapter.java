/*
 * Builds one page view per monograph section and serves them to a ViewPager. After its sections
 * are set, the dialog activity calls populateViews. Each page gets a WebView filled from a
 * Mustache asset template with the section text, a title chosen by record type, and
 * Previous/Next/Exit buttons that move the activity's pager and log analytics. Pages live in
 * pageViews, so getCount and instantiateItem just index that list.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priratec.analytics.PlatformType;
import com.priratec.analytics.TrackingProperty;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import in.mimsconsult.mims.com.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

final class DetailPagerAdapter extends PagerAdapter {
	HashMap<String , Object> extraData;
	ArrayList <MonographDetailParams> monographSections;
	
	private Context context;
	private ArrayList<View> pageViews;
	final MonographDetailDialogActivity activity;
	
	public final int getCount()
	{
		return this.pageViews != null && this.pageViews.size() > 0 ? this.pageViews.size() : 0;
	}

	/**
	 * Adds the prebuilt view for this position to the pager and returns it as the page key, which
	 * isViewFromObject then compares by identity.
	 */
	public final Object instantiateItem(View collection, int position) {
		View pageView = this.pageViews.get(position);
		((ViewPager) collection).addView(pageView, 0);
		return pageView;
	}

	public final void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == ((View)object);
	}

	public final Parcelable saveState() {
		return null;
	}

	/**
	 * Sections and extra data are kept as passed; no page exists until populateViews runs.
	 */
	public DetailPagerAdapter (MonographDetailDialogActivity activity, Context context , ArrayList sections, HashMap extraData)
	{
		this.activity = activity;
		this.context = context;
		this.extraData = extraData;
		this.monographSections = sections;
		this.pageViews = new ArrayList<View>();					
	}

	public final void populateViews()
	{
		// With no sections the existing pages are left untouched.
		if(this.monographSections == null || !(this.monographSections.size() > 0)) 
			return;

		// Clearing first lets a repeat call rebuild the pages instead of appending duplicates.
		this.pageViews.clear();
		for(int i=0; i< this.monographSections.size(); i++)
		{
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View pageView = inflater.inflate(R.layout.monograph_detail_dialog_item, null);

			WebView webPage = (WebView) pageView.findViewById(R.id.webView);
			webPage.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
			final TextView tvTitle = (TextView) pageView.findViewById(R.id.tvTitle);
			final TextView tvExit = (TextView) pageView.findViewById(R.id.tvExit);
			tvExit.setOnClickListener(new OnClickListener() {				
				public final void onClick(View v) 
				{
					// Exit stores a false detail-dialog flag in the cache before closing the
					// activity.
					final ContentCache contentCache = new ContentCache( activity.getApplicationContext(), CacheKey.MONOGRAPH_DETAIL_DIALOG);
					contentCache.saveMonographDetailDialogFlag(false);
					activity.finish();
				}
			});
			webPage.getSettings().setJavaScriptEnabled(true);
			final TextView tvPrevious = (TextView) pageView.findViewById(R.id.tvPrevious);
			tvPrevious.setOnClickListener(new OnClickListener() {				
				public final void onClick(View v) 
				{
					// Previous is hidden on page 0, so current minus one is a valid index. The
					// section is read first so the analytics event names the page being moved to;
					// for example, on page 3 it logs section 2 and shows page 2.
					MonographDetailParams section = monographSections.get(activity.viewPager.getCurrentItem() -1 );
					activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() - 1);
					//track event
					activity.analyticsParams = new HashMap<TrackingProperty, String>();
					activity.analyticsParams.put(TrackingProperty.PROP_1, activity.monographData.get("name").toString());
					activity.analyticsParams.put(TrackingProperty.PROP_14, section.title);
					activity.localeManager.trackPage(activity.getApplication(), "DRUG", "DRUG_MONOGRAPH_SECTION", activity.analyticsParams, PlatformType.SECOND);//SECOND analytics
				}
			});
			if(i == 0)
				tvPrevious.setVisibility(View.GONE);
			else
				tvPrevious.setVisibility(View.VISIBLE);

			if(activity.monographType.equals("F"))				
				tvPrevious.setText(R.string.str_previous);

			final TextView tvNext = (TextView) pageView.findViewById(R.id.tvNext);
			tvNext.setOnClickListener(new OnClickListener() {				
				public final void onClick(View v) 
				{
					// Next is hidden on the last page, so current plus one stays within
					// monographSections.
					MonographDetailParams section = monographSections.get(activity.viewPager.getCurrentItem() + 1 );
					activity.viewPager.setCurrentItem(activity.viewPager.getCurrentItem() + 1);
					//track event
					activity.analyticsParams = new HashMap<TrackingProperty, String>();
					activity.analyticsParams.put(TrackingProperty.PROP_1, activity.monographData.get("name").toString());
					activity.analyticsParams.put(TrackingProperty.PROP_14, section.title);
					activity.localeManager.trackPage(activity.getApplication(), "DRUG", "DRUG_MONOGRAPH_SECTION", activity.analyticsParams, PlatformType.SECOND);//SECOND analytics
				}
			});
			if(activity.monographType.equals("F"))				
				tvNext.setText(R.string.str_next);

			if(i == monographSections.size()- 1)
				tvNext.setVisibility(View.GONE);
			else
				tvNext.setVisibility(View.VISIBLE);

			try
			{
				MonographDetailParams section = monographSections.get(i);
				pageView.setTag(section.title);

				// Sections with a category get their HTML from the activity; the rest look up
				// extraData by section title. Any failure leaves the content empty instead of
				// aborting the page.
				String content = "", htmlText ;
				try 
				{
					if(section.category != null)
						content = activity.loadSectionContent(section, extraData);
					else
						content = extraData.get(section.title).toString();
				} catch (Exception e) {
					e.printStackTrace();
					content = "";
				}

				//load the HTML template
				BufferedReader buffer = new BufferedReader(new InputStreamReader(activity.getAssets().open("monographdetails-default-dialog.mustache")));
				Template tmpl;
				try
				{
					//Compile it
					tmpl = Mustache.compiler().emptyStringIsFalse(true).compile(buffer);
				}
				finally
				{
					buffer.close();
				}

				//Render it with the extra data
				String response = tmpl.execute(extraData);

				// The rendered template carries [DESCRIPTION] and [SIZE] markers. They are
				// replaced by the section content and by the dimension resource truncated to whole
				// pixels; for example, 15.75 becomes "15px".
				htmlText = response.replace("[DESCRIPTION]", content);
				float fontSizeInPx = activity.getResources().getDimension(R.dimen.monograph_detail_description);
				htmlText = htmlText.replace("[SIZE]", (int)fontSizeInPx +"px");

				String previousId = extraData.get("type").toString();

				// The title source depends on the record type. The comparisons between two fixed
				// literals are false as written, so B uses imageUrl for BAHASA monographs and
				// subtitle otherwise, F, G and GF use subtitle, and V uses author. Any other type
				// leaves the title unset.
				if(previousId.equals("B"))
				{
					if("IN".equals("CN"))
						tvTitle.setText(section.description);
					else
						if("IN".equals("VN"))
							tvTitle.setText(section.author);
						else
							if(activity.monoType.equals("BAHASA"))
								tvTitle.setText(section.imageUrl);
							else
								tvTitle.setText(section.subtitle);
				}
				else
					if(previousId.equals("F"))
					{
						if("IN".equals("CN"))
							tvTitle.setText(section.description);
						else
							tvTitle.setText(section.subtitle);
					}
					else
						if(previousId.equals("V"))
						{
							tvTitle.setText(section.author);
						}
						else
							if(previousId.equals("G") || previousId.equals("GF"))
							{
								if("IN".equals("CN"))
									tvTitle.setText(section.description);
								else
									if("IN".equals("VN"))
										tvTitle.setText(section.author);
									else
										tvTitle.setText(section.subtitle);
							}

				webPage.setWebViewClient(new WebViewClient() {
					// Dismisses the activity's progress dialog, if one is set, once the page has
					// loaded.
					public final void onPageFinished(WebView view, String url) {
						if(activity.progressDialog != null)
							activity.progressDialog.dismiss();
					}

					// Every link tapped in the page opens in DisplayWebPageActivity, and returning
					// true stops the WebView from navigating itself. Without display_name, the
					// activity starts in a new task with an empty title.
					public final boolean shouldOverrideUrlLoading(WebView view, String url) 
					{
						Intent intent = new Intent(activity.getApplicationContext(), DisplayWebPageActivity.class);
						intent.putExtra("page_url", url);
						if(extraData.get("display_name") == null)
						{
							intent.putExtra("TITLE", "");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						}
						else
							intent.putExtra("TITLE", extraData.get("display_name").toString());
						activity.startActivity(intent);
						return true;
					}
				});
				// The asset base URL lets relative references in the template resolve to files
				// under assets; apostrophes are unescaped first.
				webPage.loadDataWithBaseURL("file:///android_asset/", AppUtils.unescapeApostrophes(htmlText), "text/html","UTF-8",null);
			}
			catch(Exception e)
			{
				// A failure while building any page closes the whole dialog, though the page view
				// is still added below.
				e.printStackTrace();
				activity.finish();
			}

			// Pages are appended in section order, so each page index matches its section index.
			this.pageViews.add(pageView);
		}
	}

}
