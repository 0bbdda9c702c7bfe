/*
 * Adapts a list of conference entries to rows that show a title and a square thumbnail. An element
 * may be a Conference, a HashMap turned into one through getInstance, or a HashMap carrying
 * KEY_HEADER, which marks a header row. Rows are recycled through a ConferenceViewHolder stored as
 * the row tag. Selection state and refreshList come from BookmarkBaseAdapter and use the key
 * KEY_CONFERENCE_REPORT, both at construction and on each notifyDataSetChanged.
 */
package com.priratec.mimsconsult;

import android.content.Context;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.priratec.mimsconsult.domain.pub.Conference;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConferenceListAdapter extends BookmarkBaseAdapter {
	ArrayList<CheckBox> checkBoxes3;
	boolean allSelected;
	private LayoutInflater inflater = null;

	public ConferenceListAdapter(Activity activity, ArrayList list) {
		this.activity = activity;
		this.items = list;
		this.selectedItems = new ArrayList();
		this.checkBoxes3 = new ArrayList();
		this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.refreshList("KEY_CONFERENCE_REPORT", false);
	}

	/**
	 * A null or empty list gives zero rows.
	 */
	public final int getCount() {
		int count = 0;
		if(items != null && items.size() > 0) {
			count = items.size();
		}
		return count;
	}

	/**
	 * Returns the position itself rather than the element; the element is reached through items.
	 */
	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View resource, ViewGroup viewGroup) {

		Conference conference = new Conference();
		ConferenceViewHolder tempHolder;
		int isHeader = 0; /* [0:false, 1:true] */

		// The exact class name is compared, so only a plain Conference takes this path; any other
		// element is cast to HashMap.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.Conference")) {
			conference = (Conference)items.get(position);
		}
		else if((((HashMap)items.get(position)).get("KEY_HEADER")) == null) {
			conference = new Conference().getInstance(((HashMap)items.get(position)));
		}
		else {
			isHeader = 1;
		}

		// A fresh row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (resource == null) {

			resource = inflater.inflate(R.layout.conference_list_item, null);
			tempHolder = new ConferenceViewHolder();			
			tempHolder.titleText = (TextView)resource.findViewById(R.id.title);
			tempHolder.thumbnailImage = (ImageView)resource.findViewById(R.id.imgThumb);
			resource.setTag(tempHolder);
		} 
		else {
			tempHolder = (ConferenceViewHolder)resource.getTag();
		}

		// Header rows only hide the title text.
		if(isHeader != 0) {

			// this layout has no header check box
			CheckBox ckItem = null;
			if (ckItem != null) {
			ckItem.setChecked(this.allSelected);
			ckItem.setVisibility(View.VISIBLE);
			ckItem.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					if (ckItem.isChecked()) {
						for (int j = 0; j < checkBoxes3.size(); j++) {
							checkBoxes3.get(j).setChecked(true);
							allSelected = true;
						}
						selectedItems.clear();
						// index 0 is the header row
						for (int i = 1; i < items.size(); i++) {
							selectedItems.add(items.get(i));
						}
					}
					else {
						allSelected = false;
						for (int k = 0; k < checkBoxes3.size(); k++) {
							checkBoxes3.get(k).setChecked(false);
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, "KEY_CONFERENCE_REPORT");
				}
			});
			}

			tempHolder.titleText.setVisibility(android.view.View.GONE);
		}
		else {
			tempHolder.titleText.setVisibility(android.view.View.VISIBLE);
			new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARKS);

			// A null or empty display name hides the title; otherwise the name is rendered from
			// HTML.
			if(conference.displayName != null && !conference.displayName.equals("")) {
				tempHolder.titleText.setText(Html.fromHtml(conference.displayName));
			} 
			else {
				tempHolder.titleText.setVisibility(android.view.View.GONE);
			}
			// With no cover image, any pending Picasso load into this recycled view is cancelled
			// and the image cleared, so an earlier row's picture cannot appear here.
			if(conference.coverImageItems.size() != 0) {
				Picasso.with(activity).load(conference.coverImageItems.get(0).squareThumbnailImageUrl).into(tempHolder.thumbnailImage);
				tempHolder.thumbnailImage.setVisibility(android.view.View.VISIBLE);
			}
			else {
				Picasso.with(activity).cancelRequest(tempHolder.thumbnailImage);
				tempHolder.thumbnailImage.setImageDrawable(null);
				tempHolder.thumbnailImage.setVisibility(android.view.View.GONE);
			}
		}
		return resource;
	}

	@Override
	public final void notifyDataSetChanged() {
		// refreshList runs with true before the base notification, so it is done before rows are
		// redrawn.
		refreshList("KEY_CONFERENCE_REPORT", true);
		super.notifyDataSetChanged();
	}
}
