/*
 * Adapts news articles to rows with a header, title, intro body, thumbnail and selection check
 * box. Elements are News objects, HashMaps converted through getInstance for the pub middleware,
 * or a HashMap with KEY_HEADER that forms the select-all header row. getView records the header
 * box and each row box; the header listener and NewsCheckListener update the inherited
 * selectedItems and allChecked and send the selection through DataUtils.sendSelection under
 * KEY_DISEASE_FOCUS_REMAKE. Thumbnails load through ScaledImageLoadTask at 165 by 165.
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

import com.priratec.mimsconsult.domain.pub.News;
import com.priratec.mimsconsult.home.MiddlewareType;
import com.priratec.mimsconsult.services.ScaledImageLoadTask;
import com.priratec.mimsconsult.utils.AppUtils;
import com.priratec.mimsconsult.utils.CacheKey;
import com.priratec.mimsconsult.utils.ContentCache;
import com.priratec.mimsconsult.utils.DataUtils;

import in.mimsconsult.mims.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class NewsListAdapter extends BookmarkBaseAdapter {

	/**
	 * Captured when the header row is drawn; NewsCheckListener updates it when present.
	 */
	CheckBox headerCheckBox;
	private LayoutInflater inflater = null;

	public NewsListAdapter(Activity activity, ArrayList list) {
		this.activity = activity;
		this.items = list;
		this.selectedItems = new ArrayList();
		this.checkBoxes = new ArrayList();
		final LayoutInflater inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.inflater = inflater;
		// Called with false here and with true from notifyDataSetChanged.
		this.refreshList("KEY_DISEASE_FOCUS_REMAKE", false);
	}

	/**
	 * Zero rows for a null or empty list.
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

	public final View getView(int position, View resource, ViewGroup viewGroup) {
		// A placeholder News for header rows, replaced for article rows.
		News news = new News(MiddlewareType.PUB_MIDDLEWARE);
		int isHeader = 0; /* [0:false, 1:true] */

		// Exact class name match; other elements are cast to HashMap.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.News")) {
			news = (News)items.get(position);
		}
		else if((((HashMap)items.get(position)).get("KEY_HEADER")) == null) {
			news = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance(((HashMap)items.get(position)));
		}
		else {
			isHeader = 1;
		}

		NewsViewHolder tempHolder;

		// Views are looked up once per inflated row and reused through the tag.
		if (resource == null) {

			resource = inflater.inflate(R.layout.news_list_item, null);
			tempHolder = new NewsViewHolder();
			tempHolder.checkBox = (CheckBox)resource.findViewById(R.id.ckItem);
			tempHolder.headerText = (TextView)resource.findViewById(R.id.tvHeader);
			tempHolder.titleText = (TextView)resource.findViewById(R.id.title);
			tempHolder.bodyText = (TextView)resource.findViewById(R.id.body);
			tempHolder.publicationImage = (ImageView)resource.findViewById(R.id.publication_image);
			tempHolder.thumbnailImage = (ImageView)resource.findViewById(R.id.imgThumb);
			resource.setTag(tempHolder);
		} 
		else {
			tempHolder = (NewsViewHolder)resource.getTag();
		}

		if(isHeader != 0) {

			CheckBox ckItem = tempHolder.checkBox;
			headerCheckBox = ckItem;

			ckItem.setChecked(this.allChecked);
			ckItem.setVisibility(android.view.View.VISIBLE);
			ckItem.setOnClickListener(new View.OnClickListener() {

				public final void onClick(View view) {
					if (headerCheckBox.isChecked()) {
						// allChecked is set inside the loop, so with no row boxes drawn yet it
						// stays false even though every item is selected.
						for (int j = 0; j < checkBoxes.size(); j++) {
							checkBoxes.get(j).setChecked(true);
							allChecked = true;
						}
						selectedItems.clear();
						// index 0 is the header row
						for (int i = 1; i < items.size(); i++) {
							selectedItems.add(items.get(i));
						}
					}
					else {
						allChecked = false;
						for (int k = 0; k < checkBoxes.size(); k++) {
							checkBoxes.get(k).setChecked(false);
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, "KEY_DISEASE_FOCUS_REMAKE");
				}
			});

			// Header rows keep only the header text and check box visible.
			TextView tvHeader = tempHolder.headerText;
			tvHeader.setVisibility(android.view.View.VISIBLE);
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
			TextView tvTitle = tempHolder.titleText;
			tvTitle.setVisibility(android.view.View.VISIBLE);
			TextView tvBody = tempHolder.bodyText;
			tvBody.setVisibility(android.view.View.VISIBLE);

			CheckBox checkBox = tempHolder.checkBox;
			// Every drawing of an article row appends its box, so recycled boxes can be listed
			// more than once; select-all sets each entry.
			checkBoxes.add(checkBox);
			// Only BookmarkListView and HistoryListView hosts, matched by exact class, show the
			// box and attach NewsCheckListener.
			if(this.activity.getClass().equals(BookmarkListView.class)
					|| this.activity.getClass().equals(HistoryListView.class)) {

				checkBox.setVisibility(android.view.View.VISIBLE);
				checkBox.setOnClickListener(new NewsCheckListener(this, checkBox, news));
			}
			else {
				checkBox.setVisibility(android.view.View.GONE);
			}

			String headlineBait = news.headlineBait;
			String headline   = news.headlineBait;
			String intro      = news.intro;

			new ContentCache(activity.getApplicationContext(), CacheKey.BOOKMARKS);

			// A null headline hides the title; text over two lines is cut to the view width by
			// AppUtils.ellipsizeText.
			if(headline != null) {
				tvTitle.setText(headlineBait);
			}
			else {
				tvTitle.setVisibility(android.view.View.GONE);
			}
			if(tvTitle.getLineCount() > 2) {
				String title = AppUtils.ellipsizeText(tvTitle.getPaint(),
						tvTitle.getText().toString(), tvTitle.getWidth());
				tvTitle.setText(title);
				tvTitle.setVisibility(android.view.View.VISIBLE);
			}
			// The intro is rendered from HTML and hidden when null.
			if(intro != null) {
				tvBody.setText(Html.fromHtml(intro));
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
			// The article's first square cover thumbnail is preferred. The priority channel's
			// thumbnail is used only when there is no cover image and the channel is present;
			// with neither, the thumbnail is hidden.
			if(news.coverImageItems.size() != 0) {
				new ScaledImageLoadTask(tempHolder.thumbnailImage, null, 165, 165).execute(new String[] {news.coverImageItems.get(0).squareThumbnailImageUrl});
				tempHolder.thumbnailImage.setVisibility(android.view.View.VISIBLE);
			}
			else if(news.newsPriorityChannel != null && news.newsPriorityChannel.newsChannel != null) {
				new ScaledImageLoadTask(tempHolder.thumbnailImage, null, 165, 165).execute(new String[] {news.newsPriorityChannel.newsChannel.squareThumbnailImageUrl});
				tempHolder.thumbnailImage.setVisibility(android.view.View.VISIBLE);
			}
			else {
				// Clearing the drawable keeps a recycled row from showing an earlier article's
				// thumbnail.
				tempHolder.thumbnailImage.setImageDrawable(null);
				tempHolder.thumbnailImage.setVisibility(android.view.View.GONE);
			}
		}
		return resource;
	}

	@Override
	public final void notifyDataSetChanged() {
		refreshList("KEY_DISEASE_FOCUS_REMAKE", true);
		super.notifyDataSetChanged();
	}

}

/**
 * Per-row listener that adds or removes the article's raw map in the selection and keeps the
 * header box in step.
 */
class NewsCheckListener implements View.OnClickListener {

	NewsListAdapter adapter;

	CheckBox checkBox;
	
	News news;
	
	NewsCheckListener (NewsListAdapter listAdapter, CheckBox box, News conferenceNews) {
		adapter = listAdapter;
		checkBox = box;
		news = conferenceNews;
	}
	
	public void onClick(View view) {

		if (this.checkBox.isChecked()) {
			adapter.selectedItems.add(this.news.map);
		}
		else {
			adapter.selectedItems.remove(this.news.map);
		}
		// The header box and allChecked follow whether the selection size equals the item count,
		// not counting a leading header row.
		int rowCount = adapter.items.size();
		// Only the first element is tested for KEY_HEADER. For items [header, a, b, c] rowCount is
		// 3, so the third selection checks the header box; with no header, rowCount equals the
		// item count.
		if (rowCount > 0 && adapter.items.get(0) instanceof HashMap
				&& ((HashMap)adapter.items.get(0)).get("KEY_HEADER") != null) {
			rowCount--;
		}
		if (adapter.selectedItems.size() == rowCount) {

			if (adapter.headerCheckBox != null) {
				adapter.headerCheckBox.setChecked(true);
			}
			adapter.allChecked = true;
		}
		else {

			if (adapter.headerCheckBox != null) {
				adapter.headerCheckBox.setChecked(false);
			}
			adapter.allChecked = false;
		}
		// The selection is sent after every click.
		DataUtils.sendSelection(adapter.activity, adapter.selectedItems, "KEY_DISEASE_FOCUS_REMAKE");

	}
}
