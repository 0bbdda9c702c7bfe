/*
 * Adapts conference topics to rows with a header, a bookmark star, a title, an intro body and a
 * check box, and tracks which rows the user has selected. Elements are ConferenceTopic objects,
 * HashMaps converted through getInstance, or a HashMap with KEY_HEADER that becomes the select-all
 * header row. getView records the header box and every row box it draws; the header listener and
 * ConferenceTopicCheckListener both edit the inherited selectedItems and allSelected, then pass
 * the selection to DataUtils.sendSelection under KEY_CONFERENCE_REPORT. Row check boxes appear
 * only when hosted by BookmarkListView or HistoryListView.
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

import com.priratec.mimsconsult.domain.pub.ConferenceTopic;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConferenceTopicListAdapter extends BookmarkBaseAdapter {
	/**
	 * Set whenever the header row is drawn; row listeners update it and skip it while no header
	 * has been drawn.
	 */
	CheckBox headerCheckBox;
	/**
	 * True when every row is selected; restored onto the header box each time the header is drawn.
	 */
	boolean allSelected;
	/**
	 * Each non-header getView appends its row box, so a recycled box is added again and the list
	 * can hold the same box more than once.
	 */
	ArrayList<CheckBox> checkBoxes2;
	private LayoutInflater inflater = null;

	public ConferenceTopicListAdapter(Activity activity, ArrayList list) {
		this.activity = activity;
		this.items = list;
		this.selectedItems = new ArrayList();
		this.checkBoxes2 = new ArrayList();
		final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater = inflater;
		this.refreshList("KEY_CONFERENCE_REPORT", false);
	}

	/**
	 * Zero when items is null or empty.
	 */
	public final int getCount() {
		int count = 0;
		if(items != null && items.size() > 0) {
			count = items.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	public final View getView(final int position, View resource, ViewGroup viewGroup) {

		ConferenceTopic topic = new ConferenceTopic();

		int isHeader = 0; /* [0:false, 1:true] */

		// Exact class name match; any element not named ConferenceTopic is treated as a HashMap.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.ConferenceTopic")) {
			topic = (ConferenceTopic)items.get(position);
		}
		else if((((HashMap)items.get(position)).get("KEY_HEADER")) == null) {
			topic = new ConferenceTopic().getInstance(((HashMap)items.get(position)));
		}
		else {
			isHeader = 1;
		}

		ConferenceTopicViewHolder tempHolder;

		// Views are inflated and looked up only for a new row; recycled rows reuse the tagged
		// holder.
		if (resource == null) {

			resource = inflater.inflate(R.layout.news_list_item, null);
			tempHolder = new ConferenceTopicViewHolder();
			tempHolder.checkBox = (CheckBox)resource.findViewById(R.id.ckItem);
			tempHolder.headerText = (TextView)resource.findViewById(R.id.tvHeader);
			tempHolder.bookmarkIcon = (ImageView)resource.findViewById(R.id.bookmark_star);
			tempHolder.titleText = (TextView)resource.findViewById(R.id.title);
			tempHolder.bodyText = (TextView)resource.findViewById(R.id.body);
			tempHolder.publicationImage = (ImageView)resource.findViewById(R.id.publication_image);
			tempHolder.thumbnailImage = (ImageView)resource.findViewById(R.id.imgThumb);
			resource.setTag(tempHolder);
		} 
		else {
			tempHolder = (ConferenceTopicViewHolder)resource.getTag();
		}

		if(isHeader != 0) {

			CheckBox ckItem = tempHolder.checkBox;
			headerCheckBox = ckItem;
			ckItem.setChecked(this.allSelected);
			ckItem.setVisibility(android.view.View.VISIBLE);
			ckItem.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					if (headerCheckBox.isChecked()) {
						// allSelected is set inside the loop, so it becomes true only when at
						// least one row box has been drawn.
						for (int j = 0; j < checkBoxes2.size(); j++) {
							checkBoxes2.get(j).setChecked(true);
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
						for (int k = 0; k < checkBoxes2.size(); k++) {
							checkBoxes2.get(k).setChecked(false);
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, "KEY_CONFERENCE_REPORT");
				}
			});

			// Header rows show only the header text and check box; every other view is hidden so a
			// recycled row does not keep earlier content.
			TextView tvHeader = tempHolder.headerText;
			tvHeader.setVisibility(android.view.View.VISIBLE);
			ImageView ivBookmarkIcon = tempHolder.bookmarkIcon;
			ivBookmarkIcon.setVisibility(android.view.View.GONE);
			TextView tvTitle = tempHolder.titleText;
			tvTitle.setVisibility(android.view.View.GONE);
			TextView tvBody = tempHolder.bodyText;
			tvBody.setVisibility(android.view.View.GONE);
			ImageView ivPublicationImage = tempHolder.publicationImage;
			ivPublicationImage.setVisibility(android.view.View.GONE);
			ImageView ivThumbnailImage = tempHolder.thumbnailImage;
			ivThumbnailImage.setVisibility(android.view.View.GONE);
		}
		else {
			TextView tvHeader = tempHolder.headerText;
			tvHeader.setVisibility(android.view.View.GONE);
			ImageView ivBookmarkIcon = tempHolder.bookmarkIcon;
			ivBookmarkIcon.setVisibility(android.view.View.VISIBLE);
			TextView tvTitle = tempHolder.titleText;
			tvTitle.setVisibility(android.view.View.VISIBLE);
			TextView tvBody = tempHolder.bodyText;
			tvBody.setVisibility(android.view.View.VISIBLE);
			CheckBox checkBox = tempHolder.checkBox;
			checkBoxes2.add(checkBox);
			// Exact class comparison: only these two hosts show row check boxes, and elsewhere the
			// box is hidden and gets no listener.
			if(this.activity.getClass().equals(BookmarkListView.class)
					|| this.activity.getClass().equals(HistoryListView.class)) {

				checkBox.setVisibility(android.view.View.VISIBLE);
				checkBox.setOnClickListener(new ConferenceTopicCheckListener(this, checkBox, topic));
			}
			else {
				checkBox.setVisibility(android.view.View.GONE);
			}

			final ImageView bookmarkIcon = tempHolder.bookmarkIcon;
			ContentCache cache = new ContentCache(this.activity.getApplicationContext(), CacheKey.BOOKMARKS);
			
			// Title and star depend on headlineBait: with a bait, the star is shown enabled only
			// if the conference id is bookmarked in the cache; without one the title is hidden.
			if(topic.topic.headlineBait != null) {
				if(cache.hasConference(topic.id)) {
					bookmarkIcon.setImageResource(R.drawable.icon_bookmark_enable);
					bookmarkIcon.setVisibility(android.view.View.VISIBLE);
				}
				else {
					bookmarkIcon.setImageResource(R.drawable.icon_bookmark_disable);
					bookmarkIcon.setVisibility(android.view.View.GONE);
				}
				tvTitle.setText(topic.topic.headlineBait);
			}
			else {
				tvTitle.setVisibility(android.view.View.GONE);
			}
			// Text longer than two lines is shortened by AppUtils.ellipsizeText to the view's
			// current width and the title made visible again.
			if(tvTitle.getLineCount() > 2) {
				String title = AppUtils.ellipsizeText(tvTitle.getPaint(),
						tvTitle.getText().toString(), tvTitle.getWidth());
				tvTitle.setText(title);
				tvTitle.setVisibility(android.view.View.VISIBLE);
			}
			// The intro is rendered from HTML; a null intro hides the body, which is then
			// shortened like the title if over two lines.
			if(topic.topic.intro != null) {
				tvBody.setText(Html.fromHtml(topic.topic.intro));
			} 
			else {
				tvBody.setVisibility(android.view.View.GONE);
			}
			if(tvBody.getLineCount() > 2) {
				String body = AppUtils.ellipsizeText(tvBody.getPaint(),
						tvBody.getText().toString(), tvBody.getWidth());
				tvBody.setText(body);			
				tvBody.setVisibility(android.view.View.VISIBLE);
			}

			// In bookmark and history hosts the star stays visible even when the topic is not
			// bookmarked.
			if(this.activity.getClass().equals(BookmarkListView.class)
					|| this.activity.getClass().equals(HistoryListView.class)) {
				bookmarkIcon.setVisibility(android.view.View.VISIBLE);
			}
		}
		return resource;
	}

	@Override
	public final void notifyDataSetChanged() {
		refreshList("KEY_CONFERENCE_REPORT", true);
		super.notifyDataSetChanged();
	}
}

	/**
	 * Per-row click listener that adds or removes this topic in the adapter's selection and keeps
	 * the header box in step.
	 */
	class ConferenceTopicCheckListener implements View.OnClickListener {

		ConferenceTopicListAdapter adapter;

		CheckBox checkBox;
		
		ConferenceTopic topic;
		
		ConferenceTopicCheckListener (ConferenceTopicListAdapter listAdapter, CheckBox box, ConferenceTopic conferenceTopic) {
			adapter = listAdapter;
			checkBox = box;
			topic = conferenceTopic;
		}
		
		public void onClick(View view) {

			if (this.checkBox.isChecked()) {
				// Checking adds the topic's raw map, not the topic object.
				adapter.selectedItems.add(this.topic.map);
			}
			else {
				// remove(Object) drops the first element equal to this map, or else to the topic
				// itself as stored by the select-all path.
				if (!adapter.selectedItems.remove(this.topic.map)) {
					adapter.selectedItems.remove(this.topic);
				}
			}
			// The header box and allSelected follow whether the selection size equals the item
			// count less the header row.
			if (adapter.selectedItems.size() == adapter.items.size() - 1) {

				// For example, with five items (header plus four rows), the fourth selection
				// checks the header box; unchecking one drops the size to three and clears it. A
				// null header box is skipped.
				if (adapter.headerCheckBox != null) {
					adapter.headerCheckBox.setChecked(true);
				}
				adapter.allSelected = true;
			}
			else {

				if (adapter.headerCheckBox != null) {
					adapter.headerCheckBox.setChecked(false);
				}
				adapter.allSelected = false;
			}
			// Every click, checked or not, sends the updated selection.
			DataUtils.sendSelection(adapter.activity, adapter.selectedItems, "KEY_CONFERENCE_REPORT");

		}
		
	}
