/*
 * Base adapter for news lists whose bookmark or selection key comes from the subclass through
 * getKey. Items are News objects or HashMaps, and a HashMap with KEY_HEADER marks the header row.
 * The header's checkbox becomes the shared select-all box held in the checkBox field. Row
 * checkboxes are collected in checkBoxes and, in bookmark or history screens, toggle single
 * entries. All changes are reported through DataUtils.sendSelection with getKey().
 */
package com.priratec.mimsconsult;

import android.app.Activity;
import android.content.Context;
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


public abstract class KeyedNewsListAdapter extends BookmarkBaseAdapter{
	
	CheckBox checkBox;
	private LayoutInflater inflater = null;
	
	public KeyedNewsListAdapter(Activity a, ArrayList tracks) {
		activity = a;
		items = tracks;
		selectedItems = new ArrayList<Object>();
		checkBoxes = new ArrayList<CheckBox>();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getKey runs here from the base constructor, before subclass field initializers, so
		// implementations must not depend on subclass instance fields.
		refreshList(getKey(),false);
		
	}
	
	protected abstract String getKey();

	public int getCount() {
		
		return (items != null && items.size() > 0 ? items.size()  : 0);
	}
	
	/**
	 * Returns the position, not the element.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		boolean flag = true;
		News position_ns = new News(MiddlewareType.PUB_MIDDLEWARE);
		// Exact class-name match: only News instances take this branch, and everything else is
		// treated as a HashMap.
		if(items.get(position).getClass().getName().toString().equals("com.priratec.mimsconsult.domain.pub.News")){
			position_ns = (News)items.get(position);
		}
		else {
			Object header = ((HashMap) items.get(position)).get("KEY_HEADER");
			if (header != null) {
				flag = false;
			} else
				position_ns = new News(MiddlewareType.PUB_MIDDLEWARE).getInstance((HashMap) items.get(position));
		}
		
		KeyedNewsViewHolder generalViewHolder;
		
		if (convertView == null) {
			vi = inflater.inflate(R.layout.news_list_item, null);
			generalViewHolder = new KeyedNewsViewHolder();
			generalViewHolder.checkBox = (CheckBox) vi.findViewById(R.id.ckItem);
			generalViewHolder.headerView = (TextView) vi.findViewById(R.id.tvHeader);
			generalViewHolder.titleView = (TextView) vi.findViewById(R.id.title); // title
			generalViewHolder.bodyView = (TextView) vi.findViewById(R.id.body); // body
			generalViewHolder.publicationImage = (ImageView) vi.findViewById(R.id.publication_image);
			generalViewHolder.thumbnail = (ImageView) vi.findViewById(R.id.imgThumb); // thumb image
			vi.setTag(generalViewHolder);
		} else {
			generalViewHolder = (KeyedNewsViewHolder) vi.getTag();
		}
		
		if (!flag) {
			final CheckBox checkBox = generalViewHolder.checkBox;
			// The header's box becomes the select-all box that every row listener updates.
			this.checkBox = checkBox;
			checkBox.setChecked(allChecked);
			// Bookmark state is applied to the header box only for KEY_DISEASE_FOCUS and
			// KEY_CONFERENCE_REPORT; any other key leaves it as set from allChecked.
			if (getKey().equals("KEY_DISEASE_FOCUS")) {
				applyBookmarkState("KEY_DISEASE_FOCUS", checkBox, true, (HashMap) items.get(position));
			} else if (getKey().equals("KEY_CONFERENCE_REPORT")) {
				applyBookmarkState("KEY_CONFERENCE_REPORT", checkBox, true, (HashMap) items.get(position));
			}
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		
					// Reads the shared field, which is the select-all box most recently bound to a
					// header row.
					if (KeyedNewsListAdapter.this.checkBox.isChecked()) {
						int i=0;
						while(i<checkBoxes.size()){
							checkBoxes.get(i).setChecked(true);
							i++;
							allChecked = true;
						}
						selectedItems.clear();
						// Skips index 0, the header, so n items give n minus 1 selections.
						int j=1;
						while(j<items.size()){
							selectedItems.add(items.get(j));
							j++;
						}
					} else {
						allChecked= false;
						int i=0;
						while(i<checkBoxes.size()){
							checkBoxes.get(i).setChecked(false);
							i++;
						}
						selectedItems.clear();
					}
					DataUtils.sendSelection(activity, selectedItems, getKey());
				}
				
			});
			generalViewHolder.headerView.setVisibility(View .VISIBLE);
			generalViewHolder.titleView.setVisibility(View.GONE);
			generalViewHolder.bodyView.setVisibility(View.GONE);
			generalViewHolder.publicationImage.setVisibility(View.GONE);
			generalViewHolder.thumbnail.setVisibility(View.GONE);
			
		} else {
			generalViewHolder.headerView.setVisibility(View.GONE);
			generalViewHolder.titleView.setVisibility(View.VISIBLE);
			generalViewHolder.bodyView.setVisibility(View.VISIBLE);
			final CheckBox checkBox = generalViewHolder.checkBox;
			// A recycled header view now used as a row drops its select-all role, so row clicks no
			// longer tick a box that now belongs to an ordinary row.
			if (this.checkBox == checkBox) this.checkBox = null;
			// Each row box is registered once, so select-all can tick or clear every box bound so
			// far.
			if (!checkBoxes.contains(checkBox)) {
				checkBoxes.add(checkBox);
			}
			// Only the bookmark and history screens let rows be selected; elsewhere the box is
			// hidden.
			if (	activity.getClass().equals(BookmarkListView.class) ||
					activity.getClass().equals(HistoryListView.class)){
				if (getKey().equals("KEY_DISEASE_FOCUS")) {
					applyBookmarkState("KEY_DISEASE_FOCUS", checkBox, false, (HashMap) items.get(position));
				} else if (getKey().equals("KEY_CONFERENCE_REPORT")) {
					applyBookmarkState("KEY_CONFERENCE_REPORT", checkBox, false, (HashMap) items.get(position));
				}
				final News clickedNews = position_ns;
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					
						if (checkBox.isChecked()) {
							selectedItems.add(clickedNews.map);
						} else {
							selectedItems.remove(clickedNews.map);
						}
	
							// The header counts as one item. With 5 items, 4 selected entries tick
							// the select-all box and set allChecked.
							if (selectedItems.size() == items.size() - 1) {
								if (KeyedNewsListAdapter.this.checkBox != null) KeyedNewsListAdapter.this.checkBox.setChecked(true);
								allChecked = true;
							} else {
								if (KeyedNewsListAdapter.this.checkBox != null) KeyedNewsListAdapter.this.checkBox.setChecked(false);
								allChecked = false;
							}
							DataUtils.sendSelection(activity, selectedItems, getKey());
						
					}
					
				});
			}
			else{
				checkBox.setVisibility(View.GONE);
			}

			String header = position_ns.headlineBait;
			// Title and header both read headlineBait, so the null check and the shown text refer
			// to the same value.
			String title = position_ns.headlineBait;
			String body = position_ns.intro;
			ContentCache cache = new ContentCache(activity.getApplicationContext(), CacheKey.KEY);
			
			// Show title
			if (title != null) {
				generalViewHolder.titleView.setText(header);
			} else {
				generalViewHolder.titleView.setVisibility(View.GONE);
			}
			//limit to 2 lines
			if(generalViewHolder.titleView.getLineCount() > 2){
				String adaptedContent = AppUtils.ellipsizeText(generalViewHolder.titleView.getPaint(), generalViewHolder.titleView.getText().toString(), generalViewHolder.titleView.getWidth());
				generalViewHolder.titleView.setText(adaptedContent);
				generalViewHolder.titleView.setVisibility(View.VISIBLE);
			}
			
			// intro rendered from HTML
			if (body != null) {
				generalViewHolder.bodyView.setText(Html.fromHtml(body));
			} else {
				generalViewHolder.bodyView.setVisibility(View.GONE);
			}
			//limit to 2 lines
			if(generalViewHolder.bodyView.getLineCount() > 2){
				String adaptedContent = AppUtils.ellipsizeText(generalViewHolder.bodyView.getPaint(), generalViewHolder.bodyView.getText().toString(), generalViewHolder.bodyView.getWidth());
				generalViewHolder.bodyView.setText(adaptedContent);
				generalViewHolder.bodyView.setVisibility(View.VISIBLE);
			}
			// image
			if(position_ns.coverImageItems.size() != 0){
				// Loads the first cover image scaled to 165 by 165. With no cover images, the
				// thumbnail is hidden.
				ScaledImageLoadTask loadTask = new ScaledImageLoadTask(generalViewHolder.thumbnail, null, 165, 165);
				loadTask.execute(new String[]{position_ns.coverImageItems.get(0).squareThumbnailImageUrl});
				generalViewHolder.thumbnail.setVisibility(View.VISIBLE);
			} else {
				generalViewHolder.thumbnail.setVisibility(View.GONE);
			}
    	}
		return vi;
	}
	/**
	 * Reloads the selection state for this key before observers redraw.
	 */
	public void notifyDataSetChanged(){
		refreshList(getKey(), true);
		super.notifyDataSetChanged();
	}
	
}
